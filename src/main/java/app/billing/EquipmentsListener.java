/*
 * Copies each TypedKey from the Equipments node into the shared equipments map by key, with no
 * filtering or parse step. It then moves the load chain on to the Grammars node; it sits between
 * IngredientFamiliesListener and GrammarsListener.
 */
package app.billing;

import app.model.TypedKey;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class EquipmentsListener implements ValueEventListener {

    public final AppDataStore repository;

    private GrammarsListener grammarsListener;

    public EquipmentsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                TypedKey typedKey = child.getValue(TypedKey.class);

                // A null mapping is skipped; a child that throws while mapping is logged and the
                // loop goes on.
                if (typedKey != null) {
                    repository.equipments.put(typedKey.key, typedKey);
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Grammars");
        // One GrammarsListener is kept; on re-delivery it is removed from Grammars first, so it is
        // attached only once.
        if (grammarsListener == null) {
            grammarsListener = new GrammarsListener(repository);
        } else {
            ref.removeEventListener(grammarsListener);
        }
        ref.addValueEventListener(grammarsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
