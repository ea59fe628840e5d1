/*
 * Holds the navigation helpers that the other activity tests import statically, and tests the
 * own-cocktails screen. assistant() and start() move from MainActivity to a target screen: each
 * step takes the intent the previous activity started and builds the next activity from it. row()
 * lays out a RecyclerView so a position gets a view. pick(), click() and dialog() drive popup
 * menus and the fragment tagged "dialog", and createNew() and addIngredient() fill in the cocktail
 * editor. The tests cover a subscriber creating, editing and deleting a cocktail (checked in the
 * local store and on the server), the discard prompt for unsaved work, and the Join Premium gate
 * for free users.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import app.billing.AppDataStore;
import app.billing.SyncManager;
import app.cocktail.response.CocktailDetail;
import app.cocktail.ui.IngredientEditView;
import app.cocktail.ui.PreparationStepView;
import app.mybar.CocktailListFragment;
import app.mybar.dialog.JoinPremiumDialog;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class MyCocktailsActivityTest extends AppTestBase {

    /** Starts MainActivity, opens the Assistant tab and clicks one of its cards. */
    static <T extends Activity> ActivityController<T> assistant(int card, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_assistant).performClick();
        // setup() takes MainActivity through create, start and resume. After the tab click the
        // main looper is idled, so queued main-thread work runs before the card is looked up and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(card).performClick();
        return start(main, type);
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Takes the next intent from the shadow, asserts that it targets type, and builds that
        // activity from the same intent so its extras arrive. If nothing was started, the intent
        // is null and the test fails at getComponent().
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static View row(RecyclerView list, int position) {
        // Robolectric gives the list no real layout pass, so it is measured and laid out in a
        // fixed 1080 by 5000 box. Only positions laid out in that box have a view holder to
        // return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pick(int itemId) {
        // Calls the click listener of the most recently shown PopupMenu directly with the item
        // that has the given id. It then idles the looper so the reaction runs, which means the
        // menu must have been opened just before.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(DialogFragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
    }

    static DialogFragment dialog(android.support.v4.app.FragmentActivity activity) {
        // Idles first so a pending fragment transaction commits. The lookup by the "dialog" tag
        // gives null when no such fragment was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static CreateNewCocktailActivity createNew(MyCocktailsActivity list) {
        // Row 0 of the own-cocktails list is the create-new card. The editor is then started from
        // the intent that click produced.
        row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.create_new_cocktail_layout).performClick();
        return start(list, CreateNewCocktailActivity.class).get();
    }

    static void addIngredient(CreateNewCocktailActivity editor, String name, String amount, int unit) {
        // Each call adds a new ingredient row and fills in the last one. A unit of 0 skips the
        // dropdown, so that row keeps its default unit.
        editor.findViewById(R.id.add_new_ingredient_button).performClick();
        IngredientEditView row = editor.ingredientViews.get(editor.ingredientViews.size() - 1);
        row.ingredientNameEdit.setText(name);
        row.amountEdit.setText(amount);
        if (unit != 0) {
            row.quantityDropdownText.performClick();
            pick(unit);
        }
        row.doneIcon.performClick();
    }

    static List<String> serverCocktails() throws Exception {
        List<String> names = new ArrayList<>();
        // Blocks on the API call and returns the names of the cocktails the server holds for the
        // test token.
        for (CocktailDetail cocktail : api().getCocktails(token()).execute().body()) names.add(cocktail.name);
        return names;
    }

    @Test
    public void subscriberCreatesEditsAndDeletesAnOwnCocktail() {
        subscribe();
        ActivityController<MyCocktailsActivity> list = assistant(R.id.my_cocktails_layout, MyCocktailsActivity.class);
        CreateNewCocktailActivity editor = createNew(list.get());
        editor.findViewById(R.id.cocktail_name).performClick();
        editor.cocktailNameEdit.setText("Garden Sour");
        addIngredient(editor, "Gin", "4", R.id.quantity_cl);
        addIngredient(editor, "Lime", "2", 0);
        editor.findViewById(R.id.add_new_preparation_button).performClick();
        PreparationStepView step = editor.preparationViews.get(0);
        step.stepEdit.setText("Shake hard");
        step.doneIcon.performClick();
        editor.findViewById(R.id.save_button).performClick();
        // Saving a valid cocktail finishes the editor.
        assertTrue(editor.isFinishing());

        // Pausing and resuming the list makes it reload before the counts are read.
        list.pause().resume();
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // Three items: the create-new card plus two cocktails. The new cocktail is index 1 in
        // cocktailKeys but row 2 on screen, because the card takes row 0.
        assertEquals(3, rows.getAdapter().getItemCount());
        String key = list.get().cocktailAdapter.cocktailKeys.get(1);
        assertEquals("Garden Sour", ((TextView) row(rows, 2).findViewById(R.id.cocktail_name)).getText().toString());
        // Ingredient names are joined with ", " in the order they were added.
        assertEquals("Gin, Lime", ((TextView) row(rows, 2).findViewById(R.id.cocktail_ingredients)).getText().toString());
        // The upload runs asynchronously, so waitFor polls the server until the name appears.
        waitFor(() -> serverCocktails().contains("Garden Sour"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_cocktails).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new key also shows up in the main screen's Cocktails tab, which is read from the
        // fragment in main_container.
        assertTrue(((CocktailListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).cocktailAdapter.keys.contains(key));

        row(rows, 2).findViewById(R.id.item_layout).performClick();
        MyCocktailPreparationsActivity own = start(list.get(), MyCocktailPreparationsActivity.class).get();
        // "Lime" was entered as 2 with no unit picked, and it shows as "2 cl", so cl is the
        // default unit.
        assertEquals("2 cl", own.ingredientViews.get(1).rightValue.getText().toString());
        own.findViewById(R.id.more_iv).performClick();
        pick(R.id.action_edit);
        CreateNewCocktailActivity edit = start(own, CreateNewCocktailActivity.class).get();
        assertEquals("Lime", edit.ingredientViews.get(1).getIngredientName());
        assertEquals("Shake hard", edit.preparationViews.get(0).getPreparationStep());
        edit.findViewById(R.id.cocktail_name).performClick();
        edit.cocktailNameEdit.setText("Garden Fizz");
        edit.findViewById(R.id.save_button).performClick();
        // Renaming keeps both parsed ingredients on the stored cocktail.
        assertEquals(2, AppDataStore.getInstance().cocktails.get(key).parsedIngredients.size());
        // The wait also requires ownCocktailsUpdated to be empty, so the rename has been sent
        // before the delete starts.
        waitFor(() -> serverCocktails().contains("Garden Fizz") && SyncManager.getInstance().ownCocktailsUpdated.isEmpty());

        own.findViewById(R.id.more_iv).performClick();
        pick(R.id.action_delete);
        click(dialog(own), R.id.button_ok);
        assertTrue(own.isFinishing());
        assertNull(AppDataStore.getInstance().cocktails.get(key));
        // After the delete is confirmed, the server keeps only the demo cocktail.
        waitFor(() -> serverCocktails().equals(Arrays.asList("Cocktail Flow Libre (Demo)")));
    }

    @Test
    public void leavingAnUnsavedCocktailAsksToDiscard() {
        subscribe();
        CreateNewCocktailActivity editor = createNew(Robolectric.buildActivity(MyCocktailsActivity.class).setup().get());
        addIngredient(editor, "Gin", "4", R.id.quantity_cl);
        editor.onBackPressed();
        click(dialog(editor), R.id.button_ok);
        // Pressing back on unsaved work opens a dialog. Its OK button keeps the editor open, so
        // only its cancel button leaves.
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.back_iv).performClick();
        click(dialog(editor), R.id.button_cancel);
        assertTrue(editor.isFinishing());
        // A fresh list shows a single key, so the abandoned cocktail was not saved.
        assertEquals(1, Robolectric.buildActivity(MyCocktailsActivity.class).setup().get().cocktailAdapter.cocktailKeys.size());
    }

    @Test
    public void freeUserAskingForAnOwnCocktailGetsJoinPremium() {
        synced();
        MyCocktailsActivity list = Robolectric.buildActivity(MyCocktailsActivity.class).setup().get();
        row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.create_new_cocktail_layout).performClick();
        // For a free user the create card opens JoinPremiumDialog instead of starting the editor.
        assertTrue(dialog(list) instanceof JoinPremiumDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
        click(dialog(list), R.id.button_ok);
        // The dialog's OK button starts SubscriptionActivity.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
