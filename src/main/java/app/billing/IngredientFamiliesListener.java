/*
 * Fills the shared ingredientFamilies map from the IngredientFamilies node, parsing each family's
 * ingredient groups, then advances the load chain to the Equipments node. IngredientGroupsListener
 * attaches it, and it attaches one EquipmentsListener that it keeps for later deliveries. A
 * failing child is logged and does not stop the loop.
 */
package app.billing;

import app.model.IngredientFamily;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class IngredientFamiliesListener implements ValueEventListener {

    public final AppDataStore repository;

    private EquipmentsListener equipmentsListener;

    public IngredientFamiliesListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                IngredientFamily ingredientFamily = child.getValue(IngredientFamily.class);

                if (ingredientFamily != null) {
                    // Parsing comes first, so a family whose groups fail to parse is logged and
                    // left out; a repeated key replaces the stored family.
                    ingredientFamily.parseIngredientGroups();
                    repository.ingredientFamilies.put(ingredientFamily.key, ingredientFamily);

                    String dbg = "INGREDIENT FAMILY FOUND " + ingredientFamily.key;
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Equipments");
        // Created once; later deliveries detach it from Equipments before re-adding, so it is
        // never registered twice.
        if (equipmentsListener == null) {
            equipmentsListener = new EquipmentsListener(repository);
        } else {
            ref.removeEventListener(equipmentsListener);
        }
        ref.addValueEventListener(equipmentsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
