package app.billing;

import app.model.GrammarEntry;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Attached to /Grammars. Stores parsed GrammarEntry objects in grammars, then requests /Contents.
 */
public class ContentsListener implements ValueEventListener {

    public final AppDataStore repository;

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
                    repository.grammars.put(grammarEntry.key, grammarEntry);
                }

            } catch (Exception parseException) {
                c.e.a.a_2.a(parseException);
            }
        }

        repository.databaseReference.a(AppDataStore.rootPath + "/Contents").a(new CocktailSourcesListener(repository));
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
