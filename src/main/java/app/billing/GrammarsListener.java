package app.billing;

import app.model.TypedKey;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /Equipments. Stores each TypedKey in equipments by key, then requests /Grammars.
 */
public class GrammarsListener implements ValueEventListener {

    public final AppDataStore repository;

    private ContentsListener contentsListener;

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
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Grammars");
        if (contentsListener == null) {
            contentsListener = new ContentsListener(repository);
        } else {
            ref.removeEventListener(contentsListener);
        }
        ref.addValueEventListener(contentsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
