/*
 * Part of the load chain: EquipmentsListener attaches it, it fills the shared grammarEntries map,
 * and it then attaches its reused ContentsListener. That stage leads on to cocktail sources and
 * the dictionary. Each child is mapped and parsed in its own try block.
 */
package app.billing;

import app.model.GrammarEntry;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /Grammars. Stores parsed GrammarEntry objects in grammarEntries, then requests /Contents.
 */
public class GrammarsListener implements ValueEventListener {

    public final AppDataStore repository;

    private ContentsListener contentsListener;

    public GrammarsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                GrammarEntry grammarEntry = child.getValue(GrammarEntry.class);

                if (grammarEntry != null) {
                    // parseWords runs before the entry is stored, so an entry whose parsing throws
                    // is logged and never reaches the map; a repeated key replaces the earlier
                    // entry.
                    grammarEntry.parseWords();
                    repository.grammarEntries.put(grammarEntry.key, grammarEntry);
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Contents");
        // Created on first delivery; afterwards it is removed from Contents before being added
        // again, so a single registration remains.
        if (contentsListener == null) {
            contentsListener = new ContentsListener(repository);
        } else {
            ref.removeEventListener(contentsListener);
        }
        ref.addValueEventListener(contentsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
