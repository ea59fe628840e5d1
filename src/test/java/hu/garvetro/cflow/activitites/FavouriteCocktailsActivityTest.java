/*
 * Checks the favourite round trip. The details star adds the key to the store's
 * favouriteCocktailKeys, the favourites screen reached from the Assistant tab lists it, and the
 * star on that row removes it again.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.billing.AppDataStore;
import hu.garvetro.cflow.R;

public class FavouriteCocktailsActivityTest extends CocktailScreens {

    @Test
    public void starAddsTheFavouriteTheListShowsItAndItsStarRemovesIt() throws Exception {
        // The store returned by synced() is kept, and both later checks read its favourite set.
        AppDataStore store = synced();
        CocktailDetailsActivity details = CocktailDetailsActivityTest.details("cocktail_negroni");
        details.findViewById(R.id.favourite_iv).performClick();
        assertTrue(store.favouriteCocktailKeys.contains("cocktail_negroni"));
        FavouriteCocktailsActivity favourites = assistant(R.id.favourite_cocktails_layout);
        assertTrue(shown(favourites), shown(favourites).contains("|Negroni|"));
        // Negroni is the only favourite, so it takes row 0.
        item(favourites.recyclerView, 0).findViewById(R.id.favourite_iv).performClick();
        assertFalse(store.favouriteCocktailKeys.contains("cocktail_negroni"));
    }
}
