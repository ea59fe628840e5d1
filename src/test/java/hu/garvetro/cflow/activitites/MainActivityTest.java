/*
 * Tests MainActivity through Robolectric: the Discover, Cocktails, Assistant and More tabs,
 * search, filtering and sorting, onboarding, and the dialogs the screen shows. The helpers build a
 * fresh main activity, lay lists out large enough that every row has a holder, and drain started
 * intents in the order they were started. Dialog fragments are found by the tag "dialog", and most
 * steps poll with waitFor until asynchronous work has shown its result. Several tests first call
 * started(main) to discard earlier intents, so later positions in the list refer only to the
 * clicks that follow.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.adapters.HomeListAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.cocktail.ui.FilterItemView;
import app.mybar.dialog.LoginRequiredDialog;
import app.mybar.dialog.PreviouslyPurchasedPackagesDialog;
import app.mybar.dialog.RateDialog;
import app.mybar.dialog.RestoreSubscriptionDialog;
import app.mybar.dialog.UpdateAppDialog;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

/** MainActivity, its four tabs, search, sort and filter, and the dialogs it shows. */
public class MainActivityTest extends AppTestBase {

    static MainActivity start() {
        // The activity is built and set up before loaded() is called, and the loaded screen is
        // returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loaded();
        return main;
    }

    /** Waits for the list in the view and lays it out tall enough for every row. */
    static RecyclerView laidOut(View view, int id) {
        // The adapter may be set only after loading, so the list is not measured before it has
        // one.
        waitFor(() -> ((RecyclerView) view.findViewById(id)).getAdapter() != null);
        RecyclerView list = view.findViewById(id);
        // An exact 1080 by 20000 pixel layout gives every row a holder. Without it,
        // findViewHolderForAdapterPosition returns null for rows that fall outside the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Valid only after laidOut; a row without a holder would fail here with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<Intent> started(MainActivity main) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity consumes the newest intent first, so adding each one at index 0
        // yields the start order and leaves none behind.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) intents.add(0, i);
        return intents;
    }

    static Fragment dialog(MainActivity main) {
        // Every dialog fragment of the main screen is looked up under the single tag "dialog".
        return main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void discoverShowsTheSectionsAndOpensTheirCocktailsAndCollections() {
        MainActivity main = start();
        RecyclerView home = laidOut(main.getWindow().getDecorView(), R.id.home_recycler_view);
        // four sections meet the app version; the referral card takes row 1
        assertEquals(5, home.getAdapter().getItemCount());
        // Row 1 is the referral card and row 2 the first cocktail section, so the holders are cast
        // to those types.
        HomeListAdapter.ReferralCardHolder card = (HomeListAdapter.ReferralCardHolder) home.findViewHolderForAdapterPosition(1);
        HomeListAdapter.SectionHolder grid = (HomeListAdapter.SectionHolder) home.findViewHolderForAdapterPosition(2);
        assertEquals("New cocktails", grid.titleView.getText().toString());
        assertEquals("Featured collections", ((TextView) row(home, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Browse by spirit", ((TextView) row(home, 4).findViewById(R.id.title)).getText().toString());
        // Discards the intents started while the screen opened, so the indexes below count only
        // the three clicks.
        started(main);

        RecyclerView cards = laidOut(grid.itemView, R.id.recycler_view);
        assertEquals(4, cards.getAdapter().getItemCount());
        // Three clicks are made in order: the first new cocktail card, the section's see all
        // button, and the second card of the featured collections row.
        row(cards, 0).performClick();
        grid.seeAllButton.performClick();
        row(laidOut(row(home, 0), R.id.recycler_view), 1).performClick();
        List<Intent> intents = started(main);
        assertEquals(CocktailDetailsActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("cocktail_ginger_cooler", intents.get(0).getStringExtra("cocktailKey"));
        assertEquals(CocktailsActivity.class.getName(), intents.get(1).getComponent().getClassName());
        // CocktailsActivity counts the Discover sections without the card
        assertEquals(1, intents.get(1).getIntExtra("sectionPosition", -1));
        // The featured row's second card is the summer collection.
        assertEquals("collection_summer", intents.get(2).getStringExtra("collectionKey"));
        // the referral card asks a user without a verified e-mail to log in, and can be dismissed
        card.cardLayout.performClick();
        // The card's click shows the login-required dialog.
        waitFor(() -> dialog(main) instanceof LoginRequiredDialog);
        card.dismissButton.performClick();
        card.dismissButton.performClick();   // a second tap removes no section
        // Dismissing the card leaves the four sections, since 5 rows minus the card gives 4.
        assertEquals(4, home.getAdapter().getItemCount());
    }

    @Test
    public void cocktailsTabListsEveryEnabledCocktailAndAFilterNarrowsItUntilReset() {
        // The controller is kept so main can be stopped while the filter screen runs and then
        // restarted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppDataStore store = loaded();
        main.findViewById(R.id.navigation_cocktails).performClick();
        RecyclerView list = laidOut(main.getWindow().getDecorView(), R.id.cocktails_recycler_view);
        // The list count equals the store's cocktails, which leaves out the disabled Cosmopolitan
        // checked on the next line.
        assertEquals(store.cocktails.size(), list.getAdapter().getItemCount());
        assertFalse(store.cocktails.containsKey("cocktail_cosmopolitan"));
        // by name: the own (demo) cocktail first, then Daiquiri
        started(main);
        // Two row clicks and the filter button start three intents, read back below in that order.
        row(list, 0).performClick();
        row(list, 1).performClick();
        main.filterFab.performClick();
        List<Intent> intents = started(main);
        assertEquals(MyCocktailPreparationsActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertTrue(store.cocktails.get(intents.get(0).getStringExtra("cocktailKey")).isOwnCocktail);
        assertEquals("cocktail_daiquiri", intents.get(1).getStringExtra("cocktailKey"));
        Intent filter = intents.get(2);
        // Main is paused and stopped, as when the filter screen comes in front.
        controller.pause().stop();
        // The filter screen is built from the exact intent main started.
        CocktailsFilterActivity filters = Robolectric.buildActivity(CocktailsFilterActivity.class, filter).setup().get();
        for (FilterItemView item : filters.filterViews) {
            // Selects the filter whose value is "strong".
            if (item.value.equals("strong")) item.layout.performClick();
        }
        filters.findViewById(R.id.sort_layout).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the strength sort item, as if the
        // user picked it.
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.sort_cocktail_strength));
        filters.findViewById(R.id.apply).performClick();
        // Applying finishes the filter screen.
        assertTrue(filters.isFinishing());
        // Main is restarted and resumed, as on returning from the filter screen, and the list is
        // laid out again for its new rows.
        controller.restart().resume();
        laidOut(list, list.getId());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.cocktail_name)).getText().toString());
        }
        // Three strong cocktails remain, in strength order.
        assertEquals("[Margarita, Negroni, Old Fashioned]", names.toString());
        assertEquals("Cocktails", main.title.getText().toString());
        assertEquals(View.VISIBLE, main.activeFilterLayout.getVisibility());
        // The count label shows the number of filtered cocktails, here 3.
        assertEquals("Cocktails: 3", main.filteredCocktailsNum.getText().toString());

        main.resetButton.performClick();
        // every enabled cocktail again; the strength order leaves out the own (demo) cocktail
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.activeFilterLayout.getVisibility());
    }

    @Test
    public void searchSuggestsMatchingCocktailsAndIngredientsAndOpensThem() {
        MainActivity main = start();
        main.findViewById(R.id.search_button).performClick();
        EditText query = main.findViewById(R.id.search_bar_text);
        // Typing "gin" fills the suggestions list with both a cocktail and an ingredient.
        query.setText("gin");
        RecyclerView suggestions = laidOut(main.getWindow().getDecorView(), R.id.suggestions_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < suggestions.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(suggestions, i).findViewById(R.id.body)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("Ginger Cooler") && titles.contains("Gin"));
        started(main);
        // Each row is found by its title, so the test does not depend on the order of the
        // suggestions.
        row(suggestions, titles.indexOf("Ginger Cooler")).performClick();
        assertEquals("cocktail_ginger_cooler", started(main).get(0).getStringExtra("cocktailKey"));
        row(suggestions, titles.indexOf("Gin")).performClick();
        // An ingredient suggestion opens a bottom sheet instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the sheet's "used in" row opens the list of the cocktails with gin
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.link_type).getParent()).performClick();
        Intent withGin = started(main).get(0);
        assertEquals(CocktailsActivity.class.getName(), withGin.getComponent().getClassName());
        // The cocktails list is opened with the ingredient's key.
        assertEquals("ingredient_gin", withGin.getStringExtra("ingredientKey"));

        query.setText("");
        // Clearing the query empties the suggestions.
        waitFor(() -> suggestions.getAdapter().getItemCount() == 0);
    }

    @Test
    public void onboardingOpensOnTheFirstStartOnly() {
        // Both start calls in this one test build a new main activity, so the second sees what the
        // first one's start left behind.
        List<Intent> first = started(start());
        assertTrue(first.toString(), first.stream().anyMatch(i -> i.getComponent().getClassName().equals(OnboardingActivity.class.getName())));
        assertTrue(started(start()).isEmpty());
        // The start-now button finishes onboarding.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.findViewById(R.id.start_now_button).performClick();
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void rateDialogShowsOnceFromTheFifthSession() {
        // the app's start counted the first session
        for (int i = 0; i < 3; i++) AppPreferences.getInstance().incrementSessionNum(AppDataStore.getInstance().context);
        // With four sessions counted, idling for a second lets delayed tasks run, and no rate
        // dialog must appear.
        MainActivity fourth = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialog(fourth));
        AppPreferences.getInstance().incrementSessionNum(fourth);
        MainActivity fifth = start();
        // The fifth session brings the rate dialog.
        waitFor(() -> dialog(fifth) instanceof RateDialog);
        RateDialog rate = (RateDialog) dialog(fifth);
        // A five-star rating reveals the layout that leads to the store.
        rate.getView().findViewById(R.id.rate_5).performClick();
        assertEquals(View.VISIBLE, rate.rateInStoreLayout.getVisibility());
        AppPreferences.getInstance().incrementSessionNum(fifth);
        // The sixth session must not show the dialog again, since it shows only once.
        MainActivity sixth = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialog(sixth));
    }

    @Test
    public void killSwitchWithAHigherMinimumVersionShowsTheUpdateDialog() throws Exception {
        File data = File.createTempFile("firebase-database", ".json");
        // The stub database file is copied to a temp file, so the stub itself stays unchanged.
        String json = new String(Files.readAllBytes(new File("stubs/firebase-database.json").toPath()), "UTF-8");
        // The version setting sits inside a JSON string in the file, so its quotes are escaped.
        // The minimum version code is raised from 0 to 2.
        Files.write(data.toPath(), json.replace("\\\"minAppVersionCode\\\":0", "\\\"minAppVersionCode\\\":2").getBytes("UTF-8"));
        // The property points the app's database loading at the changed copy.
        System.setProperty("firebase.database.file", data.getPath());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> dialog(main) instanceof UpdateAppDialog);
            View view = dialog(main).getView();
            assertEquals("Update needed", ((TextView) view.findViewById(R.id.title)).getText().toString());
            started(main);
            view.findViewById(R.id.update_app_button).performClick();
            // The update button starts an intent with the market scheme.
            assertEquals("market", started(main).get(0).getData().getScheme());
        } finally {
            // The property and temp file are removed even if an assertion fails, so later tests
            // read the normal stub.
            System.clearProperty("firebase.database.file");
            data.delete();
        }
    }

    @Test
    public void assistantOpensItsScreens() {
        MainActivity main = start();
        main.findViewById(R.id.navigation_assistant).performClick();
        // The tab's views are built asynchronously, so the last row is waited for before the
        // clicks.
        waitFor(() -> main.findViewById(R.id.books_layout) != null);
        started(main);
        // Clicks the rows in this order, and the expected list of started activities follows the
        // same order.
        for (int id : new int[] {R.id.login_button, R.id.my_bar_layout, R.id.favourite_cocktails_layout, R.id.notes_layout,
                R.id.my_cocktails_layout, R.id.tips_layout, R.id.books_layout}) {
            main.findViewById(id).performClick();
        }
        List<String> opened = new ArrayList<>();
        for (Intent i : started(main)) opened.add(i.getComponent().getShortClassName());
        assertEquals("[.activitites.LoginActivity, .activitites.MyBarActivity, .activitites.FavouriteCocktailsActivity, "
                + ".activitites.MyNotesActivity, .activitites.MyCocktailsActivity, .activitites.TipsActivity, "
                + ".activitites.CocktailBooksActivity]", opened.toString());
    }

    @Test
    public void moreOpensWhatsNewFeedbackAndItsLinks() {
        MainActivity main = start();
        main.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> main.findViewById(R.id.public_beta_text) != null);
        started(main);
        // Five views are clicked in order, and the intents list below matches them index by index.
        for (int id : new int[] {R.id.public_beta_text, R.id.rate_button, R.id.twitter_button, R.id.email_button, R.id.subscribe}) {
            main.findViewById(id).performClick();
        }
        List<Intent> intents = started(main);
        assertEquals(WhatsNewActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("market", intents.get(1).getData().getScheme());
        assertEquals("https://twitter.com/ExampleApp", intents.get(2).getDataString());
        assertEquals("mailto", intents.get(3).getData().getScheme());
        assertEquals(SubscriptionActivity.class.getName(), intents.get(4).getComponent().getClassName());
        WhatsNewActivity whatsNew = Robolectric.buildActivity(WhatsNewActivity.class, intents.get(0)).setup().get();
        RecyclerView notes = laidOut(whatsNew.getWindow().getDecorView(), R.id.recycler_view);
        // The what's new screen lists two version notes, the first one for version 1.1.
        assertEquals(2, notes.getAdapter().getItemCount());
        assertEquals("Version 1.1", ((TextView) row(notes, 0).findViewById(R.id.title)).getText().toString());

        main.findViewById(R.id.feedback_button).performClick();
        waitFor(() -> dialog(main) instanceof RateDialog);
        RateDialog rate = (RateDialog) dialog(main);
        // A three-star rating shows the feedback form and hides the store layout.
        rate.getView().findViewById(R.id.rate_3).performClick();
        assertEquals(View.VISIBLE, rate.feedbackLayout.getVisibility());
        assertEquals(View.GONE, rate.rateInStoreLayout.getVisibility());
        rate.sendFeedbackButton.performClick();
        // Sending feedback closes the dialog.
        waitFor(() -> dialog(main) == null);
        main.findViewById(R.id.purchased_cocktail_package).performClick();
        waitFor(() -> dialog(main) instanceof PreviouslyPurchasedPackagesDialog);
        // The OK button closes the purchased packages dialog.
        dialog(main).getView().findViewById(R.id.button_ok).performClick();
        waitFor(() -> dialog(main) == null);
    }

    @Test
    public void languageDialogSwitchesTheLanguageAndCloses() {
        MainActivity main = start();
        main.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> main.findViewById(R.id.select_your_language) != null);
        main.findViewById(R.id.select_your_language).performClick();
        waitFor(() -> dialog(main) != null && dialog(main).getView() != null);
        RadioGroup languages = dialog(main).getView().findViewById(R.id.radio_group);
        // Four languages are offered, with the second one checked at first.
        assertEquals(4, languages.getChildCount());
        assertTrue(((RadioButton) languages.getChildAt(1)).isChecked());
        ((RadioButton) languages.getChildAt(0)).setChecked(true);
        dialog(main).getView().findViewById(R.id.done_tv).performClick();
        waitFor(() -> dialog(main) == null);
        // Choosing the first one switches the app to German.
        assertEquals("de-DE", AppDataStore.currentLanguage);
        // The tab's text is reloaded in the new language.
        assertEquals("Neuigkeiten", ((TextView) main.findViewById(R.id.updates_title)).getText().toString());
    }

    @Test
    public void offlineTabSwitchShowsNoConnectionWithRetry() {
        MainActivity main = start();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.navigation_cocktails).performClick();
        waitFor(() -> main.findViewById(R.id.snackbar_action) != null);
        TextView retry = main.findViewById(R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        assertEquals("No connection", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        // still offline: RETRY shows a new snackbar
        retry.performClick();
        // RETRY while still offline shows a new snackbar, whose action view differs from the old
        // one.
        waitFor(() -> main.findViewById(R.id.snackbar_action) != null && main.findViewById(R.id.snackbar_action) != retry);
    }

    @Test
    public void restoreDialogShowsTheLatestStateEachTimeItOpens() {
        MainActivity main = start();
        // Subscribing while main is open shows the restore dialog with the restored message.
        subscribe();
        waitFor(() -> ((RestoreSubscriptionDialog) dialog(main)).messageView.getText().toString().equals("Your subscription was restored."));
        // The dialog's action button closes it.
        main.verificationDialog.actionButton.performClick();
        waitFor(() -> dialog(main) == null);
        main.findViewById(R.id.navigation_more).performClick();
        waitFor(() -> main.findViewById(R.id.restore_subscription) != null);
        main.findViewById(R.id.restore_subscription).performClick();
        waitFor(() -> dialog(main) != null && dialog(main).getView() != null);
        // When opened again, the dialog shows the current state, already active, instead of its
        // first message.
        assertEquals("Your subscription is already active.", main.verificationDialog.messageView.getText().toString());
    }
}
