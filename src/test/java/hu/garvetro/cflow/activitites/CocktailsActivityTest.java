package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import hu.garvetro.cflow.R;

public class CocktailsActivityTest extends CocktailScreens {

    @Test
    public void seeAllListsTheSectionsCocktails() throws Exception {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.home_recycler_view);
        // the referral card takes row 1
        item(home, 2).findViewById(R.id.see_all).performClick();
        CocktailsActivity list = follow(main);
        assertEquals(4, list.recyclerView.getAdapter().getItemCount());
        item(list.recyclerView, 3);
        assertTrue(shown(list), shown(list).matches("New cocktails\\|French 75\\|.*\\|Margarita\\|.*\\|Mojito\\|.*"));
    }
}
