/*
 * Stores each CocktailCollection from the Collections node in the shared store by key, after
 * parsing its cocktails, then hands control to the Discover node. A null mapping is skipped, and
 * an exception in one child is logged without stopping the others. One DiscoverListener is kept
 * per instance and reused on every delivery.
 */
package app.billing;

import app.model.CocktailCollection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class CollectionsListener implements ValueEventListener {

    public final AppDataStore repository;

    private DiscoverListener discoverListener;

    public CollectionsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                CocktailCollection cocktailCollection = child.getValue(CocktailCollection.class);

                if (cocktailCollection != null) {

                    cocktailCollection.parseCocktails();
                    // A repeated key replaces the earlier collection; keys missing from a later
                    // delivery stay in the map.
                    repository.collections.put(cocktailCollection.key, cocktailCollection);
                    String dbg = "Collection added " + cocktailCollection.key;
                }

            } catch (Exception parseException) {

                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Discover");
        // Created once; on later deliveries it is detached from Discover before being attached
        // again, so a single registration remains.
        if (discoverListener == null) {
            discoverListener = new DiscoverListener(repository);
        } else {
            ref.removeEventListener(discoverListener);
        }
        ref.addValueEventListener(discoverListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
