/*
 * Copies descriptor entries from each /Descriptors snapshot into the store's templates map, keyed
 * by type, and then listens for /Ingredients under the same apiVersion prefix. It keeps a single
 * IngredientsListener and moves it across snapshots.
 */
package app.billing;

import app.model.JsonEntry;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /Descriptors. Stores each JsonEntry under its type, then requests /Ingredients.
 */
public class DescriptorsListener implements ValueEventListener {

    public final AppDataStore repository;

    /**
     * Created on the first data change and kept, so that later changes can detach this same
     * instance.
     */
    private IngredientsListener ingredientsListener;

    public DescriptorsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            // A child that fails to parse is logged and skipped, and the remaining children still
            // load.
            try {
                JsonEntry jsonEntry = child.getValue(JsonEntry.class);

                if (jsonEntry != null) {

                    // Entries sharing a type overwrite each other, so the last child wins.
                    repository.templates.put(jsonEntry.type, jsonEntry);
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Ingredients");
        if (ingredientsListener == null) {
            ingredientsListener = new IngredientsListener(repository);
        } else {
            // Removing before re-adding keeps exactly one registration when descriptors change
            // again.
            ref.removeEventListener(ingredientsListener);
        }
        ref.addValueEventListener(ingredientsListener);
    }

    /**
     * Cancellation leaves templates and the ingredients listener unchanged.
     */
    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
