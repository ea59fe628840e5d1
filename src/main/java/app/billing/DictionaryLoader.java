package app.billing;

import app.events.DictionaryLoadedEvent;
import app.model.DictionaryEntry;

/**
 * ValueEventListener for the complete list of dictionary entries
 */
public class DictionaryLoader implements c.f.b.f.m {

    private final AppDataStore appDataStore;

    public DictionaryLoader(AppDataStore appDataStore) {
        this.appDataStore = appDataStore;
    }

    /**
     * Each child snapshot is converted on its own, so one entry that fails to convert is reported
     * and skipped while the rest still load.
     */
    @Override
    public void a(c.f.b.f.a_2 dataSnapshot) {
        for (final c.f.b.f.a_2 postSnapshot: dataSnapshot.a()) {
            try {
                DictionaryEntry entry = c.f.b.f.q.u0.o.a_2.a(postSnapshot.a.c_4.getValue(), DictionaryEntry.class);

                if (entry != null) {
                    entry.parseWords();
                    // Entries are keyed by their key, so a later child with the same key replaces
                    // an earlier one.
                    appDataStore.dictionaryEntries.put(entry.key, entry);
                }
            } catch (Exception e) {
                c.e.a.a_2.a(e);
            }
        }

        String message = AppDataStore.TAG + " - Dictionary entries loaded " + appDataStore.dictionaryEntries.size();

        // The flag is set and the user-data fetches start only after every child has been tried,
        // so the map is already filled when they begin.
        appDataStore.dictionaryLoaded = true;
        SyncManager m = SyncManager.getInstance();
        m.fetchOwnCocktails();
        m.fetchFavourites();
        m.fetchIngredients();
        m.fetchNotes();
        m.fetchUserDetails();
        j.a.a.c_2.b().a(new DictionaryLoadedEvent());
    }

    /**
     * On a database error the flag stays unchanged and no fetches start.
     */
    @Override
    public void a(c.f.b.f.b_2 databaseError) {
    }
}
