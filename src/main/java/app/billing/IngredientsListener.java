package app.billing;

import app.model.JsonEntry;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Attached to /Descriptors. Stores each JsonEntry under its type, then requests /Ingredients.
 */
public class IngredientsListener implements ValueEventListener {

    public final AppDataStore repository;

    public IngredientsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                JsonEntry jsonEntry = child.getValue(JsonEntry.class);

                if (jsonEntry != null) {

                    // Entries sharing a type overwrite each other, so the last child wins.
                    repository.descriptors.put(jsonEntry.type, jsonEntry);
                }

            } catch (Exception parseException) {
                c.e.a.a_2.a(parseException);
            }
        }

        repository.databaseReference.a(AppDataStore.rootPath + "/Ingredients").a(new IngredientGroupsListener(repository));
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
