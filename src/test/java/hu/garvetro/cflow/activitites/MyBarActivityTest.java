/*
 * Robolectric tests drive the My Bar screen from end to end. open() reaches the screen through the
 * main screen's Assistant card and taps its onboarding button, page() finds one of its tab
 * fragments, and clickAdd() taps an ingredient's add button. The navigation and layout work comes
 * from MyCocktailsActivityTest's assistant, start, row and dialog helpers. The first test adds
 * ingredients from the list, from a family screen and from a group dialog, then checks the
 * cocktail tab, its counter and the server's copy of the bar. The second stores fifteen
 * ingredients for a free user and checks the capped list with its premium card.
 */
package hu.garvetro.cflow.activitites;

import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.assistant;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.dialog;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.row;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.billing.SyncManager;
import app.mybar.IngredientsFragment;
import app.mybar.MyBarFragment;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class MyBarActivityTest extends AppTestBase {

    /**
     * synced() runs before the activity is built, so the screen opens on the state it prepares.
     * The onboarding button is clicked on the returned activity before any page is used.
     */
    static ActivityController<MyBarActivity> open() {
        synced();
        ActivityController<MyBarActivity> bar = assistant(R.id.my_bar_layout, MyBarActivity.class);
        bar.get().findViewById(R.id.my_bar_onboarding_button).performClick();
        return bar;
    }

    static <T> T page(MyBarActivity bar, Class<T> type) {
        // Returns the first attached fragment of the requested class. If none is attached, the
        // test fails with an AssertionError that names the class.
        for (Object f : bar.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void clickAdd(IngredientsFragment ingredients, String key) {
        // indexOf gives -1 for a key that is not in keys. The list scrolls to the position before
        // row() lays it out, so a row far down the list has a view holder.
        int position = ingredients.keys.indexOf(key);
        ingredients.recyclerView.scrollToPosition(position);
        View card = row(ingredients.recyclerView, position);
        card.findViewById(R.id.add_btn).performClick();
    }

    @Test
    public void ingredientsAddedInMyBarListTheCocktailsTheyMake() {
        ActivityController<MyBarActivity> controller = open();
        MyBarActivity bar = controller.get();
        IngredientsFragment ingredients = page(bar, IngredientsFragment.class);
        MyBarFragment cocktails = page(bar, MyBarFragment.class);
        clickAdd(ingredients, "ingredient_lime_juice");
        clickAdd(ingredients, "ingredient_sugar_syrup");
        // Lime juice and sugar syrup alone make no cocktail, so the cocktail adapter stays empty.
        assertEquals(0, cocktails.adapter.getItemCount());

        View spirits = row(ingredients.recyclerView, ingredients.keys.indexOf("ingredient_family_spirits"));
        spirits.findViewById(R.id.see_all).performClick();
        // The see-all click on the spirits family row starts the family screen. My Bar is paused
        // and stopped while that screen is in front, and restart().resume() later brings it back
        // before the cocktails are checked.
        controller.pause().stop();
        MyBarIngredientFamilyActivity family = start(bar, MyBarIngredientFamilyActivity.class).get();
        // Position 2 of the family list must be the Rum group, which the title check confirms. The
        // first entry of that group's nested list is then added.
        View rumGroup = row(family.recyclerView, 2);
        assertEquals("Rum", ((TextView) rumGroup.findViewById(R.id.title)).getText().toString());
        row(rumGroup.findViewById(R.id.recycler_view), 0).findViewById(R.id.add_btn).performClick();
        controller.restart().resume();
        // With lime juice, sugar syrup and rum in the bar, exactly one cocktail key is listed.
        assertEquals(Arrays.asList("cocktail_daiquiri"), cocktails.adapter.cocktailKeys);

        ViewPager pager = bar.findViewById(R.id.tab_container);
        // Moving the pager to page 1 must also select tab 1, whose custom counter shows the one
        // cocktail.
        pager.setCurrentItem(1);
        TabLayout tabs = bar.findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("1", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_counter)).getText().toString());
        assertEquals("Daiquiri", ((TextView) row(cocktails.recyclerView, 0).findViewById(R.id.cocktail_name)).getText().toString());

        pager.setCurrentItem(0);
        // Back on page 0, tapping the rum group's card opens the "dialog" fragment. The second
        // child of its layout holds the add button, and clicking it takes rum out again, which
        // empties the cocktail list.
        row(ingredients.recyclerView, ingredients.keys.indexOf("ingredient_group_rum")).findViewById(R.id.card_view).performClick();
        ((ViewGroup) dialog(bar).getView().findViewById(R.id.dialogLayout)).getChildAt(1).findViewById(R.id.add_btn).performClick();
        assertEquals(0, cocktails.adapter.getItemCount());
        // The server returns the bar as a comma-separated key string. It is compared as a set, so
        // order does not matter, and waitFor polls until only the first two ingredients remain.
        waitFor(() -> new HashSet<>(Arrays.asList(api().getBar(token()).execute()
                .body().ingredientKeys.split(","))).equals(new HashSet<>(Arrays.asList("ingredient_lime_juice", "ingredient_sugar_syrup"))));
    }

    @Test
    public void freeUserPastTheCapSeesFiveCocktailsAndThePremiumCard() {
        synced();
        // The fifteen names get the "ingredient_" prefix and are written through SyncManager
        // before the screen opens.
        for (String key : ("gin sweet_vermouth red_bitter ice_cubes whiskey sugar_syrup aromatic_bitters rum lime_juice"
                + " mint_leaves soda_water tequila triple_sec ginger_beer champagne").split(" ")) {
            SyncManager.getInstance().updateIngredient("ingredient_" + key, 0, "test");
        }
        MyBarActivity bar = open().get();
        MyBarFragment cocktails = page(bar, MyBarFragment.class);
        // Six items: five cocktails and a sixth card offering "2 more" with Premium. So seven
        // cocktails can be made and the free list stops at five.
        assertEquals(6, cocktails.adapter.getItemCount());
        View card = row(cocktails.recyclerView, 5);
        assertEquals("2 more cocktails with Premium", ((TextView) card.findViewById(R.id.cocktail_name)).getText().toString());
        TextView counter = ((TabLayout) bar.findViewById(R.id.tabs)).getTabAt(1).getCustomView().findViewById(R.id.tab_counter);
        // The tab counter shows the five visible cocktails, not the seven that can be made.
        assertEquals("5", counter.getText().toString());
        card.findViewById(R.id.item_layout).performClick();
        // Tapping the premium card starts SubscriptionActivity, which shows up as the shadow's
        // next started intent.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
    }
}
