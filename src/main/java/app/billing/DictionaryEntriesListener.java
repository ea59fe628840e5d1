/*
 * Final stage of the catalogue chain. It fills the shared dictionaryEntries map from the query
 * that CocktailSourcesListener builds, marks the dictionary as loaded, starts the user-data
 * fetches in SyncManager and announces completion on the EventBus. Every delivery of the query,
 * including later server changes, repeats the fetches and the event.
 */
package app.billing;

import app.events.DictionaryLoadedEvent;
import app.model.DictionaryEntry;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import org.greenrobot.eventbus.EventBus;

/**
 * ValueEventListener for the complete list of dictionary entries
 */
public class DictionaryEntriesListener implements ValueEventListener {

    private final AppDataStore appDataStore;

    public DictionaryEntriesListener(AppDataStore appDataStore) {
        this.appDataStore = appDataStore;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (final DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
            try {
                DictionaryEntry entry = postSnapshot.getValue(DictionaryEntry.class);

                // An entry whose parseWords throws is logged and left out; a repeated key replaces
                // the stored entry.
                if (entry != null) {
                    entry.parseWords();
                    appDataStore.dictionaryEntries.put(entry.key, entry);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        String message = AppDataStore.TAG + " - Dictionary entries loaded " + appDataStore.dictionaryEntries.size();

        // Set before the fetches and the event, so code they trigger already sees dictionaryLoaded
        // as true.
        appDataStore.dictionaryLoaded = true;
        SyncManager m = SyncManager.getInstance();
        m.fetchOwnCocktails();
        m.fetchFavourites();
        m.fetchIngredients();
        m.fetchNotes();
        m.fetchUserDetails();
        // Posted last, after all five fetch calls have been issued on the SyncManager singleton.
        EventBus.getDefault().post(new DictionaryLoadedEvent());
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
