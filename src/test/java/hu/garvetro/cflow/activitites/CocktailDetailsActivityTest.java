/*
 * Drives the cocktail details screen and the screens it leads to. The details helper starts the
 * activity straight from a cocktail key, while other tests reach it from the main screen's
 * Discover rows through item, follow and open. The tests cover the name and ingredients, the
 * preparation steps, free-only picks from the surprise card, premium locking, ingredient and
 * source sheets, and the share intent.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.billing.AppDataStore;
import app.billing.SyncManager;
import app.model.Cocktail;
import hu.garvetro.cflow.R;

public class CocktailDetailsActivityTest extends CocktailScreens {

    /**
     * The activity is returned only after its cocktailData is set, so callers can assert on views
     * bound from it at once.
     */
    static CocktailDetailsActivity details(String key) {
        loaded();
        CocktailDetailsActivity activity = start(CocktailDetailsActivity.class, new Intent().putExtra("cocktailKey", key));
        waitFor(() -> activity.cocktailData != null);
        return activity;
    }

    @Test
    public void discoverCocktailShowsItsNameIngredientsAndPreparationSteps() throws Exception {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.home_recycler_view);
        // the referral card takes row 1
        RecyclerView grid = item(home, 2).findViewById(R.id.recycler_view);
        item(grid, 0).findViewById(R.id.card_view).performClick();
        // follow starts the intent that main asked for last, making details the front activity and
        // stopping main.
        CocktailDetailsActivity details = follow(main);
        String shown = shown(details);
        assertTrue(shown, shown.startsWith("Ginger Cooler|") && shown.contains("|Ingredients|Lime juice|Sugar syrup|Mint leaves|Ginger beer|"));
        // On this screen the view with id login_button opens the preparations activity.
        CocktailPreparationsActivity preparations = open(details, R.id.login_button);
        shown = shown(preparations);
        // The first step's text ends with a space before the separator, so the expected string
        // keeps it.
        assertTrue(shown, shown.contains("|Preparation|#1|Add Mint leaves, Lime juice, Sugar syrup into the highball glass |#2|"));
    }

    @Test
    public void surpriseCardOpensOnlyFreeCocktailsForFreeUsers() throws Exception {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.home_recycler_view);
        // Position 2 of the same grid is the surprise card.
        View surprise = item((RecyclerView) item(home, 2).findViewById(R.id.recycler_view), 2).findViewById(R.id.card_view);
        // Each of the forty clicks is checked on its own, so every cocktail this card opens in
        // these tries must be free.
        for (int i = 0; i < 40; i++) {
            surprise.performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the one started by
            // its own click.
            Intent opened = shadowOf(main).getNextStartedActivity();
            Cocktail cocktail = AppDataStore.getInstance().cocktails.get(opened.getStringExtra("cocktailKey"));
            // A premiumType of 0 marks a free cocktail.
            assertEquals(0, cocktail.premiumType);
            // the own (demo) cocktail opens where the lists open it
            assertEquals((cocktail.isOwnCocktail ? MyCocktailPreparationsActivity.class : CocktailDetailsActivity.class).getName(),
                    opened.getComponent().getClassName());
        }
    }

    @Test
    public void premiumCocktailIsLockedUnlessUnlockedOrSubscribed() {
        CocktailDetailsActivity details = details("cocktail_french_75");
        // A locked cocktail shows the premium-only layout and hides the preparation button's
        // background.
        assertEquals(View.VISIBLE, details.findViewById(R.id.premium_only_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.preparation_button_bg).getVisibility());
        // a cocktail unlocked for this user (a referral's) opens; no idling, so the sync does not replace the set
        SyncManager.getInstance().unlockedCocktailKeys.add("cocktail_french_75");
        // start pauses and stops the locked details screen before this one is built, so the new
        // screen reads the added key.
        details = start(CocktailDetailsActivity.class, new Intent().putExtra("cocktailKey", "cocktail_french_75"));
        assertEquals(View.GONE, details.findViewById(R.id.premium_only_layout).getVisibility());
        // The key is removed again, so the subscription case below is tested on its own.
        SyncManager.getInstance().unlockedCocktailKeys.remove("cocktail_french_75");
        subscribe();
        details = details("cocktail_french_75");
        assertEquals(View.GONE, details.findViewById(R.id.premium_only_layout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.preparation_button_bg).getVisibility());
    }

    @Test
    public void ingredientChipShowsHowManyCocktailsUseItAndListsThem() throws Exception {
        CocktailDetailsActivity details = details("cocktail_negroni");
        // click finds the view showing "Gin" and clicks its nearest parent that has a click
        // listener.
        click(details.contentLayout, "Gin");
        assertTrue(sheet(), sheet().startsWith("Gin|Cocktails|Used in 2 cocktails|"));
        // The search runs in the sheet's own view tree, because the row sits in the dialog and not
        // in the activity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Used in 2 cocktails");
        CocktailsActivity list = follow(details);
        // Scrolling to the second row lays it out before shown() reads the texts.
        item(list.recyclerView, 1);
        // The list title comes first, then French 75, then Negroni, with any texts between them,
        // which fits the sheet's count of two.
        assertTrue(shown(list), shown(list).matches("Recipes with Gin\\|French 75\\|.*\\|Negroni\\|.*"));
    }

    @Test
    public void sourceRowOpensTheSourceSheetAndAnEmptySourceHasNoRow() {
        CocktailDetailsActivity details = details("cocktail_negroni");
        click(details.contentLayout, "Classic Drinks Compendium");
        assertTrue(sheet(), sheet().startsWith("Classic Drinks Compendium|A hundred classic recipes|"));
        // Mojito's empty source leaves no Source header at all.
        assertFalse(shown(details("cocktail_mojito")).contains("|Source|"));
    }

    @Test
    public void shareSendsTheCocktailsLink() {
        CocktailDetailsActivity details = details("cocktail_negroni");
        details.findViewById(R.id.share_iv).performClick();
        // The chooser may start only later, so the intent is peeked without being consumed until
        // it appears.
        waitFor(() -> Intent.ACTION_CHOOSER.equals(shadowOf(details).peekNextStartedActivity().getAction()));
        // The chooser carries the actual send intent inside EXTRA_INTENT.
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text holds the cocktail's shareUrl in URI-encoded form.
        assertTrue(text, text.contains(Uri.encode(AppDataStore.getInstance().cocktails.get("cocktail_negroni").shareUrl)));
    }
}
