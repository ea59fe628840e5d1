package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import hu.garvetro.cflow.AppTestBase;

/** The app's start fills AppDataStore from the content database (the stand-in's data file). */
public class ContentLoadTest extends AppTestBase {

    @Test
    public void startLoadsTheContentLeavingOutWhatIsDisabledOrTooNew() {
        AppDataStore store = loaded();
        assertEquals(7, store.cocktails.values().stream().filter(c -> !c.isOwnCocktail).count());
        assertFalse(store.cocktails.containsKey("cocktail_cosmopolitan"));
        assertEquals(2, store.collections.size());
        assertFalse(store.collections.get("collection_summer").parsedCocktailKeys.contains("cocktail_cosmopolitan"));
        // the fifth Discover section asks for app version 1000
        assertEquals(4, store.discoverItems.size());
        assertEquals(24, store.ingredients.size());
        assertEquals("Show all", LocalizedStrings.getInstance().getSingular("ui_button_show_all"));
    }
}
