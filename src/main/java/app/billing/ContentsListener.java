package app.billing;

import app.model.GrammarEntry;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /Grammars. Stores parsed GrammarEntry objects in grammars, then requests /Contents.
 */
public class ContentsListener implements ValueEventListener {

    public final AppDataStore repository;

    private CocktailSourcesListener cocktailSourcesListener;

    public ContentsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                GrammarEntry grammarEntry = child.getValue(GrammarEntry.class);

                if (grammarEntry != null) {
                    // parseWords runs before the put. If it throws, the entry is reported and not
                    // stored.
                    grammarEntry.parseWords();
                    repository.grammarEntries.put(grammarEntry.key, grammarEntry);
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Contents");
        if (cocktailSourcesListener == null) {
            cocktailSourcesListener = new CocktailSourcesListener(repository);
        } else {
            ref.removeEventListener(cocktailSourcesListener);
        }
        ref.addValueEventListener(cocktailSourcesListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
