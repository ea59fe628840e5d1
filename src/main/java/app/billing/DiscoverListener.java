/*
 * Builds the list of Discover sections in the shared store from the Discover node, keeping only
 * sections whose minAppVersion the running app meets. It then hands control to the Descriptors
 * node through one DescriptorsListener, which it keeps and reuses. Each child is parsed in its own
 * try block, so a failing section is logged and skipped.
 */
package app.billing;

import app.model.DiscoverSection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

public class DiscoverListener implements ValueEventListener {

    public final AppDataStore repository;

    private DescriptorsListener descriptorsListener;

    public DiscoverListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {
            try {
                DiscoverSection discoverSection = child.getValue(DiscoverSection.class);

                // This is the version gate. With versionCode 40, a section with minAppVersion 40
                // is kept and one with 41 is skipped.
                if (discoverSection != null && AppDataStore.versionCode >= discoverSection.minAppVersion) {

                    discoverSection.parseItems();
                    // Sections are appended to a list in snapshot order rather than put in a keyed
                    // map, and the list is not cleared here.
                    repository.discoverItems.add(discoverSection);
                    String dbg = "Collection added " + discoverSection.title;
                }

            } catch (Exception parseException) {
                Crashlytics.logException(parseException);
            }
        }

        DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Descriptors");
        // Created once; later deliveries detach it from Descriptors before attaching again,
        // leaving a single registration.
        if (descriptorsListener == null) {
            descriptorsListener = new DescriptorsListener(repository);
        } else {
            ref.removeEventListener(descriptorsListener);
        }
        ref.addValueEventListener(descriptorsListener);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
