/*
 * Runs the app's main screen: bottom-navigation tabs swap fragments into one container, a floating
 * search view slides in from above the toolbar, and a filter button or active-filter bar appears
 * only on the cocktails tab. Tab, filter and dictionary state is shared through the AppDataStore
 * singleton, and the local selectedItemId and verificationDialog fields. onCreate wires the views
 * and selects Discover, onStart registers with EventBus and onResume syncs the filter bar.
 * EventBus handlers open the subscription, update, navigation and label-refresh flows only between
 * onStart and onStop, because the activity is unregistered outside that window.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarContentLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.cocktail.ui.IngredientBottomSheet;
import app.events.CocktailListItem;
import app.events.DictionaryLoadedEvent;
import app.events.IntHolder;
import app.events.BoolHolder;
import app.events.NavigationEvent;
import app.events.ReferralItem;
import app.events.SortFiltersUpdatedEvent;
import app.events.UpdateNeededEvent;
import app.listeners.MainActivityOnClickListener;
import app.listeners.MainSearchFocusListener;
import app.listeners.MainSearchQueryListener;
import app.listeners.SearchSuggestionListener;
import app.mybar.CocktailListFragment;
import app.mybar.DiscoverFragment;
import app.mybar.HomeFragment;
import app.mybar.MoreFragment;
import app.mybar.dialog.RateDialog;
import app.mybar.dialog.RestoreSubscriptionDialog;
import app.mybar.dialog.UpdateAppDialog;
import app.transform.CustomTypefaceSpan;
import common.util.text.format.StringFormatter;
import com.crashlytics.android.Crashlytics;

import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {

    public AppBarLayout appBar;
    public Toolbar toolbar;
    public TextView title;
    public FloatingSearchView searchView;
    public FloatingActionButton filterFab;
    public RelativeLayout activeFilterLayout;
    public TextView filteredCocktailsNum;
    public TextView resetButton;
    public BottomNavigationView bottomNavigation;
    public View searchBackground;
    public ImageView searchButton;

    /**
     * Created lazily by whichever subscription event arrives first, then reused. Later events
     * re-show it if it is detached and push the new state code into it.
     */
    public RestoreSubscriptionDialog verificationDialog;

    /**
     * Id of the tab last chosen through navigationListener. It stays 0 until the first selection.
     * refreshLabels and updateFilterBar read it.
     */
    public int selectedItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resets the shared ingredient filter state each time the activity is created, the same
        // call the reset button makes.
        AppDataStore.getInstance().resetIngredientState();

        appBar = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = findViewById(R.id.title);
        searchButton = findViewById(R.id.search_button);
        // Reverses the offset applied at startup: hides the app bar, moves the search view and its
        // background back to translation 0 with a 1 ms animation, and focuses the search bar.
        searchButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            appBar.setVisibility(View.INVISIBLE);
            searchBackground.animate().translationY(0).setDuration(1);
            searchView.animate().translationY(0).setDuration(1);
            searchView.setSearchFocused(true);
        } });
        // Assigned after the click listener above is set. That listener reads these fields only
        // when clicked, and by then they are set.
        searchBackground = findViewById(R.id.floating_search_view_bg);
        searchView = findViewById(R.id.floating_search_view);

        // Parks both search views 220 pixels above their layout position with a near-instant
        // animation, so they start out of place until the search button moves them back.
        searchBackground.animate().translationY(-220.0F).setDuration(1);
        searchView.animate().translationY(-220.0F).setDuration(1);

        // Keeps the search bar open when the keyboard closes. The focus, query and search
        // listeners each get this activity so they can drive its views.
        searchView.setCloseSearchOnKeyboardDismiss(false);
        searchView.setOnFocusChangeListener(new MainSearchFocusListener(this));
        searchView.setOnQueryChangeListener(new MainSearchQueryListener(this));
        searchView.setOnSearchListener(new SearchSuggestionListener(this));

        filterFab = findViewById(R.id.filter_fab);
        // Starts hidden. updateFilterBar shows it only on the cocktails tab when no ingredient
        // filter is active.
        filterFab.hide();
        // Both the FAB and the active-filter bar open the same filter screen with the same
        // analytics entry, sliding it up from the bottom.
        filterFab.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsTab", "filters", "", "");
            Intent i = new Intent(MainActivity.this, CocktailsFilterActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_bottom, R.anim.no_anim);
        } });

        activeFilterLayout = findViewById(R.id.active_filter_layout);
        activeFilterLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsTab", "filters", "", "");
            Intent i = new Intent(MainActivity.this, CocktailsFilterActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_bottom, R.anim.no_anim);
        } });

        filteredCocktailsNum = findViewById(R.id.filtered_cocktails_num);
        resetButton = findViewById(R.id.filter_reset_button);
        // Clears the ingredient state, then recomputes the filter bar so the count and the FAB
        // reflect the empty filter.
        resetButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            AppDataStore.getInstance().resetIngredientState();
            refreshFilterBar(MainActivity.this);
        } });

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // The listener is attached first so that selecting Discover here goes through
        // navigationListener. That shows the Discover fragment and sets selectedItemId before
        // refreshLabels runs at the end of onCreate.
        bottomNavigation.setSelectedItemId(R.id.navigation_discover);

        // Set custom font for the bottom menu items
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.font_googlesans_regular));
        // One span instance is shared by every menu item. Each title is copied into a builder and
        // spanned over its full length.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            MenuItem item = bottomNavigation.getMenu().getItem(i);
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getTitle());
            builder.setSpan(typefaceSpan, 0, builder.length(), 0);
            item.setTitle(builder);
        }

        // show Rate dialog after the user has visited this app 5 times (session counter) and the feedback
        // component has not been displayed previously
        if (!AppPreferences.getInstance().isFeedbackComponentShown(this) && AppPreferences.getInstance().getSessionNum(this) >= 5){
            // The shown flag is stored before the delayed dialog runs, so the prompt is attempted
            // at most once even if showing it later fails.
            AnalyticsTracker.getInstance().logEvent("rate_displayed");
            AppPreferences.getInstance().setFeedbackComponentShown(this, true);

            // Shows the dialog 500 ms later on this thread's looper. Any exception from show is
            // sent to Crashlytics instead of crashing the activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() { @Override public void run() {
                try {
                    new RateDialog().show(getSupportFragmentManager(), "dialog");
                }
                catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } }, 500);
        }

        // Display Onboarding Activity
        if (!AppPreferences.getInstance().isOnboardingShown(this)) {
            // The flag is set before launching, so onboarding opens only on the first creation
            // where it was not yet marked shown.
            AppPreferences.getInstance().setOnboardingShown(this, true);
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
        }

        refreshLabels();
    }

    @Override public void onStart() {
        super.onStart();

        // Register the Main activity object to the EventBus. The instance starts to listen for events
        EventBus.getDefault().register(this);
        // The dictionary may have finished loading while this activity was not registered and
        // missed DictionaryLoadedEvent. This check applies the same changes as dataLoadedFromRTDB.
        if (AppDataStore.getInstance().dictionaryLoaded) {
            // Show the search button once the data is loaded
            searchButton.setVisibility(View.VISIBLE);
            refreshLabels();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every return to the activity, for example after the filter screen closes, so
        // filter changes made there show up here.
        updateFilterBar();
    }

    @Override public void onStop() {
        // Unregister the Main activity object from the EventBus, so that it stops listening for events
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override public void onBackPressed() {
        // Back first closes an active search, then returns to Discover from any other tab, and
        // only finishes the activity when already on Discover.
        if (searchView != null && searchView.isSearchBarFocused()) {
            searchView.setSearchFocused(false);
        }
        else {
            // navigate to Discover tab
            if (AppDataStore.getInstance().selectedTabId != R.id.navigation_discover) {
                bottomNavigation.setSelectedItemId(R.id.navigation_discover);
            }
            else {
                finish();
            }
        }

    }

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override public boolean onNavigationItemSelected(MenuItem item) {
            // Logs the move from the old tab to the new one. selectedTabId is read here before it
            // is overwritten below.
            AnalyticsTracker.getInstance().logNavigation(
                    "navigation_tab",
                    AnalyticsTracker.getInstance().getTabName(AppDataStore.getInstance().selectedTabId),
                    AnalyticsTracker.getInstance().getTabName(item.getItemId()),
                    "",
                    ""
            );

            // Shows the no-connection snackbar whenever the device is offline, whatever the
            // boolean argument.
            MainActivity.showNoConnectionSnackbar(MainActivity.this, false);

            // Close search view if opened
            MainActivity.this.searchView.setSearchFocused(false);

            // Both tab ids are updated before refreshFilterBar so the filter bar is computed for
            // the new tab.
            AppDataStore.getInstance().selectedTabId = item.getItemId();
            title.setText(item.getTitle());
            selectedItemId = item.getItemId();
            MainActivity.refreshFilterBar(MainActivity.this);

            // Each case builds a new fragment that replaces the current one and returns true to
            // mark the item selected. An unknown id returns false and leaves the selection
            // unchanged. The assistant case keeps the previous search hint.
            switch (item.getItemId()) {
                case R.id.navigation_cocktails: {
                    MainActivity.this.searchView.setSearchHint(LocalizedStrings.getInstance().getSingular("ui_search_box"));
                    showFragment(new CocktailListFragment());
                    appBar.setElevation(getResources().getDimension(R.dimen.appbar_elevation));
                    return true;
                }
                case R.id.navigation_assistant: {
                    showFragment(new HomeFragment());
                    appBar.setElevation(getResources().getDimension(R.dimen.appbar_elevation));
                    return true;
                }
                case R.id.navigation_discover: {
                    MainActivity.this.searchView.setSearchHint(LocalizedStrings.getInstance().getSingular("ui_search_box"));
                    showFragment(new DiscoverFragment());
                    appBar.setElevation(getResources().getDimension(R.dimen.appbar_elevation));
                    return true;
                }
                case R.id.navigation_more: {
                    MainActivity.this.searchView.setSearchHint(LocalizedStrings.getInstance().getSingular("ui_search_box"));
                    showFragment(new MoreFragment());
                    appBar.setElevation(getResources().getDimension(R.dimen.appbar_elevation));
                    return true;
                }
            }
            return false;
        }
    };

    public final void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run even after the activity has saved its state, where
        // a plain commit would throw. The app bar is then expanded without animation.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
        appBar.setExpanded(true, false);
    }

    public final void refreshLabels() {

        // Refresh search view hint text
        searchView.setSearchHint(LocalizedStrings.getInstance().getSingular("ui_search_box"));

        // Assumes the menu order Discover, Cocktails, Assistant, More. Reordering the menu
        // resource would mislabel the tabs.
        bottomNavigation.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_tabbar_discover"));
        bottomNavigation.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("ui_tabbar_cocktails"));
        bottomNavigation.getMenu().getItem(2).setTitle(LocalizedStrings.getInstance().getSingular("ui_tabbar_assistant"));
        bottomNavigation.getMenu().getItem(3).setTitle(LocalizedStrings.getInstance().getSingular("ui_tabbar_more"));
        // Requires selectedItemId to name a menu item, because findItem returns null otherwise.
        // onCreate meets this by selecting Discover first.
        title.setText(bottomNavigation.getMenu().findItem(selectedItemId).getTitle());

        resetButton.setText(LocalizedStrings.getInstance().getSingular("ui_reset").toUpperCase());
    }

    /**
     * Static entry point so listeners and other callers holding the activity can trigger
     * updateFilterBar.
     */
    public static void refreshFilterBar(MainActivity activity) {
        activity.updateFilterBar();
    }

    public final void updateFilterBar() {
        // Only the cocktails tab shows filter controls; every other tab hides both the FAB and the
        // bar.
        if (selectedItemId == R.id.navigation_cocktails) {
            // needsRefresh is consumed once: it is cleared, the app bar is expanded, and
            // SortFiltersUpdatedEvent is posted so cocktail list subscribers can reload.
            if (AppDataStore.getInstance().needsRefresh) {
                AppDataStore.getInstance().needsRefresh = false;

                appBar.setExpanded(true, false);
                EventBus.getDefault().post(new SortFiltersUpdatedEvent());
            }

            // Visibility depends on the active filter count, the number shown is the size of
            // the filter result.
            if (AppDataStore.getInstance().addedMyBarIngredientKeys > 0) {
                // hide FAB button and show active filter container
                filterFab.hide();
                activeFilterLayout.setVisibility(View.VISIBLE);
                // The label is followed by the size of selectedIngredientKeys. For example, with
                // three selected keys the text reads as the localized label followed by ": 3".
                filteredCocktailsNum.setText(LocalizedStrings.getInstance().getSingular("ui_filtered_cocktails") + ": " + AppDataStore.getInstance().selectedIngredientKeys.size());
            }
            else if (!searchView.isSearchBarFocused()) {
                // show FAB button and hide active filter container unless the search view is active
                filterFab.show();
                // While the search bar is focused the current visibility is left unchanged, so the
                // FAB does not pop up over an active search.
                activeFilterLayout.setVisibility(View.GONE);
            }
        }
        else {
            filterFab.hide();
            activeFilterLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventSubscriptionRestore(IntHolder status) {
        StringFormatter.newBuilder("-------------------------------- ").append(status.value).append(" ").append(verificationDialog).toString();
        if (verificationDialog == null) {
            verificationDialog = RestoreSubscriptionDialog.newInstance(status.value);
            verificationDialog.setCancelable(false);
            verificationDialog.show(getSupportFragmentManager(), "dialog");
        } else {
            if (!verificationDialog.isAdded()) {
                verificationDialog.show(getSupportFragmentManager(), "dialog");
            }
            verificationDialog.showState(status.value);
        }
    }


    /**
     * Reveals the search button and reapplies the localized labels once the dictionary has loaded.
     */
    @Subscribe public void dataLoadedFromRTDB(DictionaryLoadedEvent event) {
        // Show the search button once the data is loaded
        searchButton.setVisibility(View.VISIBLE);
        refreshLabels();
    }

    /**
     * Any CocktailListItem event reapplies the localized hint, tab titles, toolbar title and reset
     * text.
     */
    @Subscribe public void onLanguageUpdated(CocktailListItem event) {
        refreshLabels();
    }

    @Subscribe public void onUpdateNeeded(UpdateNeededEvent event) {
        // Waits 200 ms, then shows a non-cancelable update dialog whose title, description and
        // button text come from the event through its arguments bundle.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() { @Override public void run() {
            AnalyticsTracker.getInstance().logEvent("update_app_displayed");

            UpdateAppDialog updateDialog = new UpdateAppDialog();
            Bundle args = new Bundle();
            args.putString("title", event.title);
            args.putString("description", event.description);
            args.putString("buttonText", event.buttonText);

            updateDialog.setArguments(args);

            updateDialog.setCancelable(false);
            updateDialog.show(getSupportFragmentManager(), "dialog");
        }
        }, 200);
    }

    @Subscribe
    public void onNavigation(NavigationEvent event) {
        // A "modal" event opens the bottom sheet with origin as its title and target as its link.
        // Every other event type is treated as screen navigation.
        if (event.type.equals("modal")) {
            MainActivity.showInfoDialogFrom(MainActivity.this, event.origin, event.target);
        }
        else {
            String listType = "";
            String itemName = "";
            String itemId = "";

            // The two prefixes cannot both match, because "cocktails_" never starts with
            // "cocktail_". For example, "cocktails_per_ingredient_gin" opens the list with
            // ingredientKey "gin".
            if (event.target.startsWith("cocktails_per_ingredient_")) {
                Intent i = new Intent(this, CocktailsActivity.class);
                i.putExtra("ingredientKey", event.target.replace("cocktails_per_ingredient_", ""));
                startActivity(i);
                listType = "cocktailsList";
                itemName = event.target;
            }
            else if (event.target.startsWith("cocktail_")) {
                Intent i = new Intent(this, CocktailPreparationsActivity.class);
                // Only the "/pages/" substring is removed from the target. "cocktail_x" is passed
                // unchanged, while "cocktail_x/pages/" becomes "cocktail_x".
                i.putExtra("cocktailKey", event.target.replace("/pages/", ""));
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                listType = "cocktailPreparations";
                itemId = event.target;
            }

            // Logged for every non-modal event. A target matching neither prefix opens nothing and
            // is logged with empty listType, itemName and itemId.
            AnalyticsTracker.getInstance().logNavigation(
                "navigation",
                AnalyticsTracker.getInstance().getTabName(AppDataStore.getInstance().selectedTabId),
                listType,
                itemName,
                itemId);
        }

    }

    @Subscribe
    public void onSubscriptionVerificationStarted(ReferralItem event) {
        if (verificationDialog == null) {
            verificationDialog = RestoreSubscriptionDialog.newInstance(2);
            verificationDialog.setCancelable(false);
            verificationDialog.show(getSupportFragmentManager(), "dialog");
        } else {
            if (!verificationDialog.isAdded()) {
                verificationDialog.show(getSupportFragmentManager(), "dialog");
            }
            verificationDialog.showState(2);
        }
    }

    @Subscribe
    public void onSubscriptionVerificationFinished(BoolHolder result) {
        int status;
        if (result.flag) {
            status = 3;
        } else {
            status = 4;
        }
        if (verificationDialog == null) {
            verificationDialog = RestoreSubscriptionDialog.newInstance(status);
            verificationDialog.setCancelable(false);
            verificationDialog.show(getSupportFragmentManager(), "dialog");
        } else {
            if (!verificationDialog.isAdded()) {
                verificationDialog.show(getSupportFragmentManager(), "dialog");
            }
            verificationDialog.showState(status);
        }
    }

    /**
     * Static entry point for code that holds the activity but not its instance methods.
     */
    public static void showInfoDialogFrom(MainActivity activity, String title, String link) {
        activity.showInfoDialog(title, link);
    }

    public final void showInfoDialog(String title, String link) {
        // Hides the soft keyboard from whatever view has focus, so it does not stay over the
        // sheet. With nothing focused this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        IngredientBottomSheet sheet = new IngredientBottomSheet(this);
        // The sheet is filled before being set as the dialog content, using the link without
        // "/pages/". For example, "/pages/lime" becomes "lime".
        sheet.show(title, link.replace("/pages/", ""));
        dialog.setContentView(sheet);
        dialog.show();
    }

    public static void showNoConnectionSnackbar(MainActivity activity, boolean show) {

        NetworkInfo netInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no network. Connecting counts as online, so the snackbar
        // appears only when there is no network or it is neither connected nor connecting.
        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

        if (!isConnected) {
            Bundle args = new Bundle();
            args.putBoolean("value", show);
            // Each offline call builds a new indefinite snackbar that stays until dismissed or
            // replaced, with RETRY handled by MainActivityOnClickListener.
            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.appbar), "No connection", Snackbar.LENGTH_INDEFINITE);
            MainActivityOnClickListener retryListener = new MainActivityOnClickListener(activity);

            // Set up the retry action
            snackbar.setAction("RETRY", retryListener);

            // Apply the bottom margin to the snackbar view
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.snackbar_bottom_margin));
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.show();
        }
    }
}
