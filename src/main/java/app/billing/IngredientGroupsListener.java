/*
 * Fills the shared ingredientGroups map from the IngredientGroups node, parsing each group's
 * ingredients. It then advances the load chain to the IngredientFamilies node through one kept
 * IngredientFamiliesListener. It is the stage right after IngredientsListener, and each child is
 * handled in its own try block.
 */
package app.billing;

import app.model.IngredientGroup;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class IngredientGroupsListener implements ValueEventListener {

    public final AppDataStore repository;

    private IngredientFamiliesListener ingredientFamiliesListener;

    public IngredientGroupsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                IngredientGroup ingredientGroup = child.getValue(IngredientGroup.class);

                if (ingredientGroup != null) {
                    // Parsing happens before the put, so a group whose ingredients fail to parse
                    // is logged and not stored; a repeated key replaces the earlier group.
                    ingredientGroup.parseIngredients();
                    repository.ingredientGroups.put(ingredientGroup.key, ingredientGroup);

                    String dbg = "INGREDIENT GROUP FOUND " + ingredientGroup.key;
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/IngredientFamilies");
        // Created on first delivery; afterwards it is removed from IngredientFamilies before
        // re-adding, leaving one registration.
        if (ingredientFamiliesListener == null) {
            ingredientFamiliesListener = new IngredientFamiliesListener(repository);
        } else {
            ref.removeEventListener(ingredientFamiliesListener);
        }
        ref.addValueEventListener(ingredientFamiliesListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
