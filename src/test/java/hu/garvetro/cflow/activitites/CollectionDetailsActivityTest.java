/*
 * Opens the first card of the featured collections row, home row 0, and checks that the collection
 * screen receives that key and lists its five cocktails.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import hu.garvetro.cflow.R;

public class CollectionDetailsActivityTest extends CocktailScreens {

    @Test
    public void discoverCardOpensTheCollectionWithItsCocktails() throws Exception {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.home_recycler_view);
        RecyclerView featured = item(home, 0).findViewById(R.id.recycler_view);
        item(featured, 0).findViewById(R.id.card_view).performClick();
        CollectionDetailsActivity collection = follow(main);
        // collectionKey is read from the intent the card started.
        assertEquals("collection_classics", collection.collectionKey);
        assertEquals(5, collection.recyclerView.getAdapter().getItemCount());
        // Scrolling to position 4 lays out the last row, so shown() sees the names further down
        // the list as well.
        item(collection.recyclerView, 4);
        String shown = shown(collection);
        assertTrue(shown, shown.contains("Negroni|") && shown.contains("Margarita|"));
    }
}
