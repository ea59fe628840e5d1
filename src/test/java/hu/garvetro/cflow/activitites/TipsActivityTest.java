/*
 * Opens the tips screen through its assistant entry and checks that the list holds two tips in the
 * expected order. Tapping the first tip must then open a sheet with that tip's page.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import hu.garvetro.cflow.R;

public class TipsActivityTest extends CocktailScreens {

    @Test
    public void tipsListTheStandInsTipsAndOpenTheirPage() throws Exception {
        TipsActivity tips = assistant(R.id.tips_layout);
        RecyclerView list = tips.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first argument is JUnit's failure message, so a mismatch prints the whole shown
        // text.
        assertTrue(shown(tips), shown(tips).contains("|Chill the glass|A cold glass keeps a drink without ice cold for longer.|Use fresh citrus|"));
        item(list, 0).performClick();
        // The sheet is not checked once but polled, since its text need not be ready right after
        // the click.
        waitFor(() -> sheet().equals("Chilling glasses|Fill the glass with ice water while you mix, then pour it out.|"));
    }
}
