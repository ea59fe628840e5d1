/*
 * Tests the user-data sync against the test server once the start's first sync is done. It covers
 * a favourite reaching the server and Room and then being removed, the merge of pending local
 * notes with server notes by the later write, and a rejected access token being replaced before
 * the call is retried. offMain runs Room reads away from the main thread, which Room refuses by
 * default.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;

import app.model.CocktailNote;
import hu.garvetro.cflow.AppTestBase;

/** User data: Room, the pending sets of SyncManager and the REST API (the stand-in server). */
public class SyncTest extends AppTestBase {

    /**
     * Blocks the test until the work has run on a new thread, and rethrows its failure wrapped in
     * an ExecutionException.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void favouriteGoesToRoomAndToTheServer() throws Exception {
        AppDataStore store = synced();
        // The same call with 0 here and 1 below first adds and then removes the key, as the checks
        // after each call show.
        SyncManager.getInstance().updateFavourite("cocktail_negroni", 0, "Negroni");
        waitFor(() -> api().getFavourites(token()).execute().body().cocktailKeys.contains("cocktail_negroni"));
        // Waiting for the pending set to empty ensures the push has finished before Room is read.
        waitFor(() -> SyncManager.getInstance().favouritesAdded.isEmpty());
        assertTrue(offMain(() -> store.database.favouriteCocktailsDao().get()).favouriteCocktailKeys.contains("cocktail_negroni"));

        SyncManager.getInstance().updateFavourite("cocktail_negroni", 1, "Negroni");
        waitFor(() -> !api().getFavourites(token()).execute().body().cocktailKeys.contains("cocktail_negroni"));
        assertFalse(store.favouriteCocktailKeys.contains("cocktail_negroni"));
    }

    @Test
    public void theLaterWriteWinsTheMerge() throws Exception {
        AppDataStore store = synced();
        long now = System.currentTimeMillis();
        // The fourth argument sets which side is older: one second before now for n-old and one
        // second after for n-new, while the local copies below use now.
        api().saveNotes(token(), new ArrayList<>(Arrays.asList(
                new CocktailNote("n-old", "cocktail_daiquiri", now, now - 1000, "server, older"),
                new CocktailNote("n-new", "cocktail_daiquiri", now, now + 1000, "server, newer")))).execute();
        SyncManager sync = SyncManager.getInstance();
        sync.notesUpdated.put("n-old", new CocktailNote("n-old", "cocktail_daiquiri", now, now, "local, newer"));
        sync.notesUpdated.put("n-new", new CocktailNote("n-new", "cocktail_daiquiri", now, now, "local, older"));
        // Once notesUpdated is empty, the merge is done. n-old keeps the local text because now is
        // later than now-1000, and n-new takes the server's text because now+1000 is later than
        // now.
        sync.fetchNotes();
        waitFor(() -> sync.notesUpdated.isEmpty());
        assertEquals("local, newer", store.cocktailNotes.get("n-old").note);
        assertEquals("server, newer", store.cocktailNotes.get("n-new").note);
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheCallRetried() {
        AppDataStore store = synced();
        waitFor(() -> token() != null);
        // The server does not know this token; clearing unlockedCocktailKeys lets the wait below
        // tell when fetchUserDetails has finished.
        AppPreferences.getInstance().setAccessToken(store.context, "expired");
        SyncManager.getInstance().unlockedCocktailKeys = null;
        SyncManager.getInstance().fetchUserDetails();
        waitFor(() -> SyncManager.getInstance().unlockedCocktailKeys != null);
        // A different token shows that the call went through a refresh and was not answered with
        // the rejected one.
        assertFalse("expired".equals(token()));
    }
}
