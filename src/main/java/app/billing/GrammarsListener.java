package app.billing;

import app.model.TypedKey;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Attached to /Equipments. Stores each TypedKey in equipments by key, then requests /Grammars.
 */
public class GrammarsListener implements ValueEventListener {

    public final AppDataStore repository;

    public GrammarsListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            try {
                TypedKey typedKey = child.getValue(TypedKey.class);

                if (typedKey != null) {
                    // No enabled check applies, and a repeated key replaces the earlier entry.
                    repository.equipments.put(typedKey.key, typedKey);
                }

            } catch (Exception parseException) {
                c.e.a.a_2.a(parseException);
            }
        }

        repository.databaseReference.a(AppDataStore.rootPath + "/Grammars").a(new ContentsListener(repository));
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
