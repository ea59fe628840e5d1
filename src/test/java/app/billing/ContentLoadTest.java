package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.cocktail.response.ContentItem;
import app.cocktail.response.Screen;
import app.cocktail.response.Widget;
import hu.garvetro.cflow.AppTestBase;

/** The app's start fills AppDataStore from the content database (the stand-in's data file). */
public class ContentLoadTest extends AppTestBase {

    @Test
    public void startLoadsTheContentLeavingOutWhatIsDisabledOrTooNew() {
        AppDataStore store = loaded();
        assertEquals(7, store.cocktails.values().stream().filter(c -> !c.isOwnCocktail).count());
        assertFalse(store.cocktails.containsKey("cocktail_cosmopolitan"));
        assertEquals(2, store.dictionaryIndex.size());
        assertFalse(store.dictionaryIndex.get("collection_summer").parsedCocktailKeys.contains("cocktail_cosmopolitan"));
        // the fifth Discover section asks for app version 1000
        assertEquals(4, store.discoverItems.size());
        assertEquals(24, store.ingredients.size());
        assertEquals("Show all", LocalizedStrings.getInstance().getSingular("ui_button_show_all"));
    }

    @Test
    public void cocktailPageIsBuiltFromItsTemplate() {
        AppDataStore store = loaded();
        store.loadPage("/pages/cocktail_negroni", false);
        Screen page = store.loadedPages.get("cocktail_negroni");
        assertEquals("Negroni", page.title);
        StringBuilder ingredients = new StringBuilder();
        int steps = 0;
        for (Widget widget : page.cf_api_widgets) {
            for (ContentItem item : widget.contentListItems) {
                if ("cocktailIngredients".equals(widget.key)) ingredients.append(item.title).append(',');
                if ("preparationSteps".equals(widget.key)) steps++;
            }
        }
        assertTrue(ingredients.toString(), ingredients.toString().contains(",Gin,Sweet vermouth,"));
        assertTrue(steps > 0);
    }

    @Test
    public void switchingToGermanLoadsItsDictionary() {
        AppDataStore store = loaded();
        store.loadDictionary("de-DE");
        waitFor(() -> "Alle anzeigen".equals(LocalizedStrings.getInstance().getSingular("ui_button_show_all")));
        assertEquals("de-DE", AppPreferences.getInstance().getSelectedLanguage(store.context));
    }
}
