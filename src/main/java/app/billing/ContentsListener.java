/*
 * A stage of the catalogue load chain: GrammarsListener attaches it, it fills the shared tips map,
 * and it then passes control to the CocktailSources stage, which goes on to start the dictionary
 * query. One CocktailSourcesListener is kept and reused across deliveries.
 */
package app.billing;

import app.model.InfoItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /Contents. Stores each InfoItem in tips by key, then requests /CocktailSources.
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
                // Items are stored with no parse step or enabled filter; a child that fails to map
                // is logged and skipped.
                InfoItem infoItem = child.getValue(InfoItem.class);

                if (infoItem != null) {
                    repository.tips.put(infoItem.key, infoItem);
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/CocktailSources");
        // Created on the first delivery; afterwards it is removed from CocktailSources before
        // re-adding, so it is never registered twice.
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
