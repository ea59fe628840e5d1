package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import app.events.CocktailFilter;
import app.events.FlagHolder;
import app.model.Cocktail;
import app.model.CocktailNote;
import app.network.ApiClient;
import app.network.ApiService;
import hu.garvetro.cflow.AppTestBase;

/** User data: Room, the pending sets of SyncManager and the REST API (the stand-in server). */
public class SyncTest extends AppTestBase {

    private static ApiService api() {
        return ApiClient.getInstance().getService();
    }

    private static String token() {
        return AppPreferences.getInstance().getAccessToken(AppDataStore.getInstance().context);
    }

    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static List<String> serverNotes() throws IOException {
        List<String> texts = new ArrayList<>();
        for (app.cocktail.response.CocktailNote note : api().getNotes(token()).execute().body()) texts.add(note.note);
        return texts;
    }

    @Test
    public void favouriteGoesToRoomAndToTheServer() throws Exception {
        AppDataStore store = synced();
        SyncManager.getInstance().updateFavourite("cocktail_negroni", 0, "Negroni");
        waitFor(() -> api().getFavourites(token()).execute().body().cocktailKeys.contains("cocktail_negroni"));
        waitFor(() -> SyncManager.getInstance().favouritesAdded.isEmpty());
        assertTrue(offMain(() -> store.database.favouriteCocktailsDao().get()).favouriteCocktailKeys.contains("cocktail_negroni"));

        SyncManager.getInstance().updateFavourite("cocktail_negroni", 1, "Negroni");
        waitFor(() -> !api().getFavourites(token()).execute().body().cocktailKeys.contains("cocktail_negroni"));
        assertFalse(store.favouriteCocktailKeys.contains("cocktail_negroni"));
    }

    @Test
    public void myBarIngredientsAreAddedAndRemoved() {
        AppDataStore store = synced();
        SyncManager.getInstance().updateIngredient("ingredient_gin", 0, "Gin");
        waitFor(() -> api().getBar(token()).execute().body().ingredientKeys.contains("ingredient_gin"));
        waitFor(() -> SyncManager.getInstance().ingredientsAdded.isEmpty());
        assertTrue(store.isMyBarIngredient("ingredient_gin"));

        SyncManager.getInstance().updateIngredient("ingredient_gin", 1, "Gin");
        waitFor(() -> !api().getBar(token()).execute().body().ingredientKeys.contains("ingredient_gin"));
        waitFor(() -> SyncManager.getInstance().ingredientsRemoved.isEmpty());
    }

    @Test
    public void noteIsAddedEditedAndDeletedWithATombstone() throws Exception {
        AppDataStore store = synced();
        SyncManager sync = SyncManager.getInstance();
        sync.updateNote("cocktail_mojito", null, "more mint", 0);
        waitFor(() -> serverNotes().contains("more mint"));
        waitFor(() -> sync.notesUpdated.isEmpty());
        String noteKey = store.cocktails.get("cocktail_mojito").getNotes().keySet().iterator().next();

        sync.updateNote("cocktail_mojito", noteKey, "less sugar", 2);
        waitFor(() -> serverNotes().contains("less sugar") && !serverNotes().contains("more mint"));
        waitFor(() -> sync.notesUpdated.isEmpty());

        sync.updateNote("cocktail_mojito", noteKey, null, 1);
        // already on the server, so the delete leaves a tombstone until the push
        assertTrue(sync.notesDeleted.containsKey(noteKey));
        waitFor(() -> !serverNotes().contains("less sugar"));
        waitFor(() -> sync.notesDeleted.isEmpty());
        assertNull(offMain(() -> store.database.cocktailNoteDao().findById(noteKey)));
    }

    @Test
    public void ownCocktailIsCreatedAndDeleted() {
        AppDataStore store = synced();
        Cocktail own = new Cocktail();
        own.key = "own_cocktail_test";
        own.name = "Test Sour";
        own.isOwnCocktail = true;
        own.createdTimestamp = own.updatedTimestamp = System.currentTimeMillis();
        SyncManager.getInstance().updateOwnCocktail(own.key, own, 0);
        waitFor(() -> api().getCocktails(token()).execute().body().stream().anyMatch(c -> "Test Sour".equals(c.name)));
        waitFor(() -> SyncManager.getInstance().ownCocktailsUpdated.isEmpty());

        SyncManager.getInstance().updateOwnCocktail(own.key, own, 1);
        assertNull(store.cocktails.get(own.key));
        waitFor(() -> api().getCocktails(token()).execute().body().stream().noneMatch(c -> "Test Sour".equals(c.name)));
    }

    @Test
    public void theLaterWriteWinsTheMerge() throws Exception {
        AppDataStore store = synced();
        long now = System.currentTimeMillis();
        api().saveNotes(token(), new ArrayList<>(Arrays.asList(
                new CocktailNote("n-old", "cocktail_daiquiri", now, now - 1000, "server, older"),
                new CocktailNote("n-new", "cocktail_daiquiri", now, now + 1000, "server, newer")))).execute();
        SyncManager sync = SyncManager.getInstance();
        sync.notesUpdated.put("n-old", new CocktailNote("n-old", "cocktail_daiquiri", now, now, "local, newer"));
        sync.notesUpdated.put("n-new", new CocktailNote("n-new", "cocktail_daiquiri", now, now, "local, older"));
        sync.fetchNotes();
        waitFor(() -> sync.notesUpdated.isEmpty());
        assertEquals("local, newer", store.cocktailNotes.get("n-old").note);
        assertEquals("server, newer", store.cocktailNotes.get("n-new").note);
    }

    private final List<Boolean> loginResults = new ArrayList<>();

    @Subscribe
    public void onLoginResult(FlagHolder result) {
        loginResults.add(result.flag);
    }

    @Test
    public void loginNeedsTheCodeThatWasMailed() {
        AppDataStore store = synced();
        EventBus.getDefault().register(this);
        store.requestPasswordReset("ana@example.com");
        waitFor(() -> server.lastCodeSentTo("ana@example.com") != null);
        String code = server.lastCodeSentTo("ana@example.com");

        store.login("ana@example.com", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> loginResults.size() == 1);
        assertFalse(loginResults.get(0));
        assertNull(AppPreferences.getInstance().getVerifiedEmailAddress(store.context));

        store.login("ana@example.com", code);
        waitFor(() -> loginResults.size() == 2);
        assertTrue(loginResults.get(1));
        assertEquals("ana@example.com", AppPreferences.getInstance().getVerifiedEmailAddress(store.context));
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheCallRetried() {
        AppDataStore store = synced();
        waitFor(() -> token() != null);
        AppPreferences.getInstance().setAccessToken(store.context, "expired");
        SyncManager.getInstance().unlockedCocktailKeys = null;
        SyncManager.getInstance().fetchUserDetails();
        waitFor(() -> SyncManager.getInstance().unlockedCocktailKeys != null);
        assertFalse("expired".equals(token()));
    }

    private CocktailFilter promoResult;

    @Subscribe
    public void onPromoResult(CocktailFilter result) {
        promoResult = result;
    }

    @Test
    public void promotionCodesAreRefusedWithTheAttemptsLeft() {
        synced();
        EventBus.getDefault().register(this);
        SyncManager.getInstance().sendPromotionCode("FREE-DRINKS");
        waitFor(() -> promoResult != null);
        assertFalse(promoResult.onlyFavourites);
        assertEquals(4, promoResult.sortMode);
        assertFalse(AppPreferences.getInstance().isPremiumUser(AppDataStore.getInstance().context));
    }
}
