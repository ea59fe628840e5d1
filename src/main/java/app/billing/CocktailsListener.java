/*
 * Turns the Cocktails node into enabled Cocktail objects in the shared store and prunes favourites
 * that no longer match a stored cocktail. It then reattaches notes and starts the Collections
 * stage of the catalogue load chain. The single CollectionsListener is kept, so a re-delivery of
 * Cocktails detaches it before attaching it again instead of stacking registrations.
 */
package app.billing;

import android.text.TextUtils;
import app.model.Cocktail;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import java.util.Iterator;
import com.crashlytics.android.Crashlytics;

public class CocktailsListener implements ValueEventListener {

    public final AppDataStore repository;

    private CollectionsListener collectionsListener;

    public CocktailsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                Cocktail cocktail = child.getValue(Cocktail.class);

                // A null mapping or a disabled cocktail is left out; any exception while mapping
                // or parsing is logged and the loop moves on.
                if (cocktail != null && cocktail.enabled) {

                    // TextUtils.isEmpty covers both null and "", so either one gets the default
                    // color before parseParams runs.
                    if(TextUtils.isEmpty(cocktail.color)) {
                        cocktail.color = "ffffffff";
                    }

                    cocktail.parseParams();
                    repository.cocktails.put(cocktail.key, cocktail);
                }

            } catch (Exception parseException) {
                String dbg = "Cocktail parsing error " + parseException.getMessage() + " " + child;
                Crashlytics.logException(parseException);
            }
        }

        // Drop favourites whose cocktail no longer exists
        Iterator<String> iterator = repository.favouriteCocktailKeys.iterator();
        String key;

        // Removal goes through the iterator so the collection can change while it is walked. A key
        // survives if cocktails holds it from any source, including own cocktails put there by
        // LocalDataLoader. A disabled cocktail's key is dropped unless an earlier delivery already
        // stored it.
        while (iterator.hasNext()) {

            key = iterator.next();

            if (repository.cocktails.get(key) == null) {
                iterator.remove();
            }
        }

        // Called only after cocktails and favourites reflect this delivery.
        repository.attachNotesToCocktails();

        DatabaseReference collectionsRef = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Collections");
        // The first delivery creates the listener; later deliveries detach it from Collections
        // first, so only one registration remains.
        if (collectionsListener == null) {
            collectionsListener = new CollectionsListener(repository);
        } else {
            collectionsRef.removeEventListener(collectionsListener);
        }
        collectionsRef.addValueEventListener(collectionsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {
        String dbg = "RTDB call cancelled " + firebaseError.getMessage();
    }
}
