/*
 * Checks a round trip of favourite cocktail keys through the Room database: insert a row, read it
 * back with the same key set, then delete everything and expect get to return null.
 */
package hu.garvetro.cflow.models.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cocktail.data.FavouriteCocktails;
import app.cocktail.data.FavouriteCocktailsDao;

/**
 * The plain android Application replaces the app's own Application class, so only the database
 * under test is set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    /** Room refuses queries on the main thread, as the app's own loaders know. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // Each call blocks on a fresh single-thread executor; an exception thrown by the work
        // reaches the test wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void favouritesRoundTripThroughTheSchema() throws Exception {
        FavouriteCocktailsDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).favouriteCocktailsDao();
        FavouriteCocktails row = new FavouriteCocktails();
        row.favouriteCocktailKeys = new HashSet<>(Arrays.asList("mojito", "negroni"));
        // The block returns null only so the call fits Callable.
        offMain(() -> { dao.insert(row); return null; });

        FavouriteCocktails read = offMain(dao::get);
        // Set equality compares contents only, so the order of the stored keys does not matter.
        assertEquals(row.favouriteCocktailKeys, read.favouriteCocktailKeys);

        offMain(() -> { dao.deleteAll(); return null; });
        // Once deleteAll has run, get returns null rather than an empty row.
        assertNull(offMain(dao::get));
    }
}
