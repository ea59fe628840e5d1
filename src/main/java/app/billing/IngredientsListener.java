/*
 * Head of the ingredient side of the load chain. It keeps the enabled ingredients from the
 * Ingredients node in the shared map, starts the IngredientGroups stage, and then recalculates
 * which cocktails are available. One IngredientGroupsListener is kept and reused across
 * deliveries.
 */
package app.billing;

import app.model.Ingredient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class IngredientsListener implements ValueEventListener {

    public final AppDataStore repository;

    private IngredientGroupsListener ingredientGroupsListener;

    public IngredientsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                Ingredient ingredient = child.getValue(Ingredient.class);

                // Disabled or unmappable children are left out; a child whose parseParams throws
                // is logged and skipped, and a repeated key replaces the stored ingredient.
                if (ingredient != null && ingredient.enabled) {
                    ingredient.parseParams();
                    repository.ingredients.put(ingredient.key, ingredient);

                    String dbg = "INGREDIENT FOUND " + ingredient.key;
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/IngredientGroups");
        // Created once; later deliveries detach it from IngredientGroups before attaching again,
        // so only one registration remains.
        if (ingredientGroupsListener == null) {
            ingredientGroupsListener = new IngredientGroupsListener(repository);
        } else {
            ref.removeEventListener(ingredientGroupsListener);
        }
        ref.addValueEventListener(ingredientGroupsListener);

        // Runs once the ingredients map holds this delivery's enabled ingredients.
        repository.recalculateAvailableCocktails();
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
