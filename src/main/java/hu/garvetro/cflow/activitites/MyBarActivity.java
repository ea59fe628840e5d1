/*
 * Shows the user's bar as two swipeable tabs, one for ingredients and one for cocktails, each with
 * a count badge read from AppDataStore. onCreate builds the toolbar, the pager, a one-time
 * onboarding panel, the tab views and a floating search box that starts shifted up out of place.
 * The search button moves the box into place and focuses it, and back removes that focus before
 * the screen is closed. Between onStart and onStop the activity is registered on the EventBus, so
 * change events refresh the badges and navigation events open a bottom sheet or another activity
 * and are logged to AnalyticsTracker.
 */
package hu.garvetro.cflow.activitites;

import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.cocktail.ui.IngredientBottomSheet;
import app.events.IngredientItem;
import app.events.NavigationEvent;
import app.events.TipItem;
import app.listeners.MyBarSearchFocusListener;
import app.listeners.MyBarSearchQueryListener;
import app.listeners.MyBarSuggestionClickListener;
import app.mybar.IngredientsFragment;
import app.mybar.MyBarFragment;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.CustomFontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyBarActivity extends AppCompatActivity {

    public FloatingSearchView searchView;
    public AppBarLayout appBar;
    /**
     * Page index last reported by the pager, used as the "from" tab in the tab-change analytics;
     * it starts at 0 to match the pager's first page.
     */
    public int selectedTab = 0;
    public TabLayout tabs;
    public RelativeLayout onboardingLayout;
    public ImageView searchButton;
    public View searchBackground;

    @Override
    public void onBackPressed() {
        // A focused search box only loses focus, so a second press is needed to close the screen;
        // the null check covers a back press before onCreate has assigned searchView.
        if (searchView != null && searchView.isSearchBarFocused()) {
            searchView.setSearchFocused(false);
        } else {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bar);

        // Recalculated before the badges are filled further down, so the cocktail count reflects
        // the current bar contents.
        AppDataStore.getInstance().recalculateAvailableCocktails();

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_title"));

        searchButton = (ImageView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the app bar and moves the search box and its background from their -220
                // offset back to 0; the 1 ms duration makes the move effectively immediate.
                appBar.setVisibility(View.INVISIBLE);
                searchBackground.animate().translationY(0).setDuration(1);
                searchView.animate().translationY(0).setDuration(1);
                searchView.setSearchFocused(true);
            }
        });


        MyBarPagerAdapter adapter = new MyBarPagerAdapter(getSupportFragmentManager());
        final ViewPager viewPager = (ViewPager) findViewById(R.id.tab_container);
        viewPager.setAdapter(adapter);

        onboardingLayout = (RelativeLayout) findViewById(R.id.my_bar_onboarding);

        tabs = (TabLayout) findViewById(R.id.tabs);

        // The onboarding panel is shown only until the Get started button stores the flag. Until
        // then the search button is invisible and the tabs are gone, so the panel is the only
        // content.
        if (!AppPreferences.getInstance().isMyBarOnboardingPageDisplayed(this)) {
            TextView onboardingText = (TextView) findViewById(R.id.onboarding_text);
            onboardingText.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_onboarding"));
            Button getStarted = (Button) findViewById(R.id.my_bar_onboarding_button);
            getStarted.setText(LocalizedStrings.getInstance().getSingular("ui_get_started"));
            searchButton.setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.GONE);
            onboardingLayout.setVisibility(View.VISIBLE);
            getStarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchButton.setVisibility(View.VISIBLE);
                    AppPreferences.getInstance().setMyBarOnboardingPageDisplayed(MyBarActivity.this, true);
                    onboardingLayout.setVisibility(View.GONE);
                    tabs.setVisibility(View.VISIBLE);
                }
            });
        }

        // These two listeners link tabs and pager in both directions: tapping a tab switches the
        // page, and swiping selects the tab.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String message = "ON PAGE SELECTED " + position;
                String sequenceFirst = "";
                String sequenceSecond = "";

                // Maps the previous and new page to analytics names; any position other than 0 or
                // 1 gives an empty string. For example, swiping from page 0 to page 1 logs
                // ("myBarIngredientsTab", "myBarCocktailsTab").
                switch (selectedTab) {
                    case 0:
                        sequenceFirst = "myBarIngredientsTab";
                        break;
                    case 1:
                        sequenceFirst = "myBarCocktailsTab";
                        break;
                }

                switch (position) {
                    case 0:
                        sequenceSecond = "myBarIngredientsTab";
                        break;
                    case 1:
                        sequenceSecond = "myBarCocktailsTab";
                        break;
                }

                AnalyticsTracker.getInstance().logNavigation("navigation_my_bar_tab", sequenceFirst, sequenceSecond, "", "");
                // Updated only after logging, so the next page change reports this page as its
                // origin.
                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        // Each existing tab gets a custom view. Tabs 0 and 1 use the layout with a counter and get
        // localized titles; any later tab uses the simple layout and keeps its default title text.
        for (int counter = 0; counter < tabs.getTabCount(); counter++) {
            TabLayout.Tab tab = tabs.getTabAt(counter);
            View tabContent = null;
            CustomFontTextView tabTitle = null;

            switch (counter) {
                case 0:
                    tabContent = LayoutInflater.from(this).inflate(R.layout.my_bar_tab_layout_with_counter, null);
                    tabTitle = tabContent.findViewById(R.id.tab_title);
                    tabTitle.setAutoSizeTextTypeWithDefaults(CustomFontTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    break;
                case 1:
                    tabContent = LayoutInflater.from(this).inflate(R.layout.my_bar_tab_layout_with_counter, null);
                    tabTitle = tabContent.findViewById(R.id.tab_title);
                    tabTitle.setAutoSizeTextTypeWithDefaults(CustomFontTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    break;
                default:
                    tabContent = LayoutInflater.from(this).inflate(R.layout.my_bar_tab_layout_simple, null);
                    tabTitle = tabContent.findViewById(R.id.tab_title);
                    tabTitle.setAutoSizeTextTypeWithDefaults(CustomFontTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    break;
            }

            if (counter == 0) {
                tabTitle.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_ingredients"));
            } else if (counter == 1) {
                tabTitle.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_cocktails"));
            }
            tab.setCustomView(tabContent);
        }

        // The badge lookups depend on the loop above having given tabs 0 and 1 the counter layout.
        TextView tabCounter = (TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_counter);
        tabCounter.setText(String.valueOf(AppDataStore.getInstance().getMyBarIngredientCount()));
        TextView tabCounter2 = (TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_counter);
        tabCounter2.setText(String.valueOf(AppDataStore.getInstance().getAvailableCount()));

        searchBackground = findViewById(R.id.floating_search_view_bg);
        searchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        // The search box and its background start 220 pixels above their layout position and stay
        // there until the search button moves them back.
        searchBackground.animate().translationY(-220).setDuration(1);
        searchView.animate().translationY(-220).setDuration(1);
        searchView.setSearchHint(LocalizedStrings.getInstance().getSingular("ui_search_box_my_bar"));
        // Keeps the search open when the keyboard is dismissed, so the focus listener, not the
        // keyboard, decides when the search closes.
        searchView.setCloseSearchOnKeyboardDismiss(false);
        searchView.setOnFocusChangeListener(new MyBarSearchFocusListener(this));
        searchView.setOnQueryChangeListener(new MyBarSearchQueryListener(this));
        searchView.setOnSearchListener(new MyBarSuggestionClickListener(this));
    }

    /**
     * An IngredientItem event refreshes only the cocktail badge on tab 1. The tabs check covers an
     * event that arrives before onCreate has assigned the tabs.
     */
    @Subscribe
    public void onMyBarCocktailsUpdated(IngredientItem event) {
        if (tabs != null) {
            TextView tabCounter2 = (TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_counter);
            tabCounter2.setText(String.valueOf(AppDataStore.getInstance().getAvailableCount()));
        }
    }

    /**
     * A TipItem event refreshes only the ingredient badge on tab 0.
     */
    @Subscribe
    public void onMyIngredientsChanged(TipItem event) {
        if (tabs != null) {
            TextView tabCounter = (TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_counter);
            tabCounter.setText(String.valueOf(AppDataStore.getInstance().getMyBarIngredientCount()));
        }
    }


    /**
     * A "modal" event opens a bottom sheet with the event origin as its title. Other targets are
     * routed by prefix: "cocktail_" opens the preparations screen, and "cocktails_per_ingredient_"
     * opens the cocktail list with the prefix removed, logging the target as the item type and an
     * empty url. Any other target starts nothing and is logged with empty fields. The origin name
     * comes from the tab currently selected in AppDataStore.
     */
    @Subscribe
    public void onNavigation(NavigationEvent event) {
        if (event.type.equals("modal")) {
            showModal(event.origin, event.target);
        } else {
            String url = event.target;
            String sequenceSecond = "";
            String itemTypeSequenceSecond = "";

            if (url.startsWith("cocktail_")) {
                Intent intent = new Intent(this, CocktailPreparationsActivity.class);
                intent.putExtra("cocktailKey", url.replace("/pages/", ""));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                sequenceSecond = "cocktailPreparations";
                itemTypeSequenceSecond = "";
            } else if (url.startsWith("cocktails_per_ingredient_")) {
                Intent intent = new Intent(this, CocktailsActivity.class);
                intent.putExtra("ingredientKey", url.replace("cocktails_per_ingredient_", ""));
                startActivity(intent);
                sequenceSecond = "cocktailsList";
                itemTypeSequenceSecond = url;
                url = "";
            } else {
                url = "";
            }

            AnalyticsTracker.getInstance().logNavigation("navigation", AnalyticsTracker.getInstance().getTabName(AppDataStore.getInstance().selectedTabId), sequenceSecond, itemTypeSequenceSecond, url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also removes search focus first instead
        // of closing at once.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Both badges are refreshed here because EventBus events are missed while the activity is
     * stopped, and the counts may change on other screens in that time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabs != null) {
            TextView tabCounter = (TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_counter);
            tabCounter.setText(String.valueOf(AppDataStore.getInstance().getMyBarIngredientCount()));
            TextView tabCounter2 = (TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_counter);
            tabCounter2.setText(String.valueOf(AppDataStore.getInstance().getAvailableCount()));
        }
    }

    /**
     * Fixed two-page adapter behind the ViewPager; page indexes match the tab indexes used for the
     * badges.
     */
    public class MyBarPagerAdapter extends FragmentPagerAdapter {

        public MyBarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the ingredients list; any other position gets a MyBarFragment with an
            // empty arguments bundle.
            if (position == 0) return new IngredientsFragment();
            MyBarFragment fragment = new MyBarFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so subscriber methods run only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Hides the soft keyboard of the focused view first, so it does not cover the sheet. It then
     * opens an IngredientBottomSheet with "/pages/" removed from the url, for example
     * "/pages/lime" becomes "lime".
     */
    public final void showModal(String title, String url) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        IngredientBottomSheet bottomSheet = new IngredientBottomSheet(this);
        bottomSheet.show(title, url.replace("/pages/", ""));
        bottomSheetDialog.setContentView(bottomSheet);
        bottomSheetDialog.show();
    }
}
