/*
 * Checks that the books screen, reached from the Assistant tab, lists two books and that the first
 * book's sheet button starts a view intent for that book's page. The activity comes from the
 * shared assistant helper, which starts the main screen first and then follows the row's intent.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import hu.garvetro.cflow.R;

public class CocktailBooksActivityTest extends CocktailScreens {

    @Test
    public void booksListTheStandInsBooksAndOpenTheirShop() throws Exception {
        CocktailBooksActivity books = assistant(R.id.books_layout);
        RecyclerView list = books.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // shown() joins visible texts with '|', so this run of the first title, its subtitle and
        // the next title also proves the order of the rows.
        assertTrue(shown(books), shown(books).contains("|The Home Bar Handbook|Everything you need to mix at home|Classic Drinks Compendium|"));
        item(list, 0).performClick();
        // The first row's click opens a sheet whose texts begin with that book's title.
        waitFor(() -> sheet().startsWith("The Home Bar Handbook|"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        // The sheet's button asks the books activity to start the intent, so it is read from that
        // activity's shadow.
        Intent browser = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://books.example.com/home-bar-handbook", browser.getDataString());
    }
}
