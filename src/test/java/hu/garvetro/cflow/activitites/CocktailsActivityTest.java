/*
 * Tests the "see all" list of the Discover section in home row 2. It also checks that a card or
 * row whose key is missing from the store is hidden instead of keeping the cocktail a recycled
 * holder showed. Both tests start on the main screen and follow the intent it starts into
 * CocktailsActivity.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import app.billing.AppDataStore;
import hu.garvetro.cflow.R;

public class CocktailsActivityTest extends CocktailScreens {

    @Test
    public void seeAllListsTheSectionsCocktails() throws Exception {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.home_recycler_view);
        // the referral card takes row 1
        item(home, 2).findViewById(R.id.see_all).performClick();
        CocktailsActivity list = follow(main);
        // The section holds four cocktails, and the first row is the list title.
        assertEquals(4, list.recyclerView.getAdapter().getItemCount());
        // Scrolling to position 3 lays out the last row, so shown() can read every name.
        item(list.recyclerView, 3);
        // The title comes first, then the cocktails in this order, with any texts between them.
        assertTrue(shown(list), shown(list).matches("New cocktails\\|French 75\\|.*\\|Margarita\\|.*\\|Mojito\\|.*"));
    }

    @Test
    public void aSectionCocktailMissingFromTheStoreLeavesNoRowOfAnother() throws Exception {
        MainActivity main = main();
        // the disabled Cosmopolitan is not in the store's cocktails
        AppDataStore.getInstance().discoverItems.get(1).parsedItems.add(1, "cocktail_cosmopolitan");
        // The see-all intent is started only after the insert, so the list is built from the
        // changed items.
        item(main.findViewById(R.id.home_recycler_view), 2).findViewById(R.id.see_all).performClick();
        RecyclerView cards = item(main.findViewById(R.id.home_recycler_view), 2).findViewById(R.id.recycler_view);
        RecyclerView rows = ((CocktailsActivity) follow(main)).recyclerView;
        // Both the card grid and the full list must handle the missing key in the same way.
        for (RecyclerView view : new RecyclerView[] {cards, rows}) {
            // a holder that showed Ginger Cooler, bound again to the missing key as on recycling
            RecyclerView.ViewHolder recycled = view.findViewHolderForAdapterPosition(0);
            // Adapter position 1 now holds the missing key, so binding it must hide the item view.
            view.getAdapter().onBindViewHolder(recycled, 1);
            assertEquals(View.GONE, recycled.itemView.getVisibility());
            // Binding back to a present key must make the view visible again; otherwise a recycled
            // holder would stay hidden.
            view.getAdapter().onBindViewHolder(recycled, 0);
            assertEquals(View.VISIBLE, recycled.itemView.getVisibility());
        }
    }
}
