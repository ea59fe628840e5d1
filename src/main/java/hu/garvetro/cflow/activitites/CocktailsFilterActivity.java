/*
 * Builds a screen of sort and filter options for the cocktail list and keeps the filter result
 * live in the shared AppDataStore singleton. Options are grouped by index: 0 strength, 1 base
 * ingredient, 2 color, 3 era, and 4 the premium switch, and each chosen option's key is stored in
 * the store's ingredientsByGroup list for its group. Changes arrive as CountLabelFlag events on
 * the EventBus or from the premium checkbox. They update that per-group state and the
 * addedMyBarIngredientKeys counter, then call updateFilters, which narrows every cocktail key
 * through applyGroupFilter once per non-empty group and publishes the result as
 * selectedIngredientKeys. The sort choice is written straight to the store's sortOrder.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import com.google.android.flexbox.FlexboxLayout;
import common.util.text.format.StringFormatter;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.events.CountLabelFlag;
import app.model.Cocktail;
import app.cocktail.ui.FilterItemView;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lets the user choose the sort order and the filters of the cocktail list
 */

public class CocktailsFilterActivity extends AppCompatActivity {

    /**
     * Number of selected options across all groups, recomputed by updateFilters and read by
     * onCocktailFilterChecked to decide which result size to log.
     */
    public int filterCount = 0;

    /**
     * Every option chip built in onCreate, kept so the reset button can clear each chip's selected
     * look.
     */
    public List<FilterItemView> filterViews = new ArrayList<>();
    /**
     * Keys of all cocktails at the last rebuild. applyGroupFilter walks this set so it can remove
     * keys from filteredCocktailKeys without changing the set it iterates.
     */
    public HashSet<String> allCocktailKeys = new HashSet<>();
    /**
     * Working result: it starts equal to allCocktailKeys and only shrinks, one group at a time.
     */
    public HashSet<String> filteredCocktailKeys = new HashSet<>();

    /**
     * Shows the current sort choice, set when the screen opens and after each popup pick.
     */
    public TextView sortText;

    /**
     * Row holding the filtered count, visible only while addedMyBarIngredientKeys is above zero.
     */
    public RelativeLayout resetLayout;
    public TextView filteredCountText;

    /**
     * Keeps in filteredCocktailKeys only the cocktails that match at least one label stored for
     * filterGroup, and removes the rest. A key whose cocktail is missing from the store is
     * skipped, so that key stays. Example: with group 0 holding weak and strong, a cocktail at 15
     * percent matches neither case and is removed, while one at 25 matches strong and stays.
     */
    public final void applyGroupFilter(int filterGroup) {
        // a filter group is everything that has the same CountLabelFlag.count
        // if any one filter of the group matches, the cocktail stays in the result
        for (String cocktailKey : allCocktailKeys) {
            Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
            if (cocktail == null) {
                continue;
            }

            // Starts false, so a cocktail matching no label, or a group with an empty label list,
            // leads to removal below.
            boolean isContainedInGroup = false;

            // If anything in the label loop throws, for example a null group list or a null
            // colorCategory, the exception is logged. The cocktail is then judged only by the
            // labels checked before the throw, so it is removed unless one of them matched.
            try {
                for (String filterType : AppDataStore.getInstance().ingredientsByGroup.get(filterGroup)) {
                    // Labels not listed here match nothing. The strength bounds are inclusive, so
                    // 10 counts as weak and 11 as medium, and strong has no upper bound.
                    switch (filterType) {
                        case "non_premium": {
                            // Only cocktails whose premiumType is 0 pass the non_premium label,
                            // which the premium switch puts in group 4.
                            if (cocktail.premiumType == 0) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "non_alcoholic": {
                            if (cocktail.alcoholPercentage == 0) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "weak": {
                            if (cocktail.alcoholPercentage >= 1 && cocktail.alcoholPercentage <= 10) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "medium": {
                            if (cocktail.alcoholPercentage >= 11 && cocktail.alcoholPercentage <= 19) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "strong": {
                            if (cocktail.alcoholPercentage >= 20) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_rum": {
                            // Base-ingredient labels are looked up verbatim in the cocktail's
                            // baseDrinks, so the option key must equal the stored ingredient key.
                            if (cocktail.baseDrinks.contains("ingredient_rum")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_whiskey": {
                            if (cocktail.baseDrinks.contains("ingredient_whiskey")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_gin": {
                            if (cocktail.baseDrinks.contains("ingredient_gin")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_tequila": {
                            if (cocktail.baseDrinks.contains("ingredient_tequila")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_brandy": {
                            if (cocktail.baseDrinks.contains("ingredient_brandy")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_vodka": {
                            if (cocktail.baseDrinks.contains("ingredient_vodka")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "ingredient_champagne": {
                            if (cocktail.baseDrinks.contains("ingredient_champagne")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Red": {
                            // Color labels are compared with colorCategory by exact,
                            // case-sensitive equality.
                            if (cocktail.colorCategory.equals("Red")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Transparent": {
                            if (cocktail.colorCategory.equals("Transparent")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Orange": {
                            if (cocktail.colorCategory.equals("Orange")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Brown": {
                            if (cocktail.colorCategory.equals("Brown")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "MultiColored": {
                            if (cocktail.colorCategory.equals("MultiColored")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Green": {
                            if (cocktail.colorCategory.equals("Green")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Pink": {
                            if (cocktail.colorCategory.equals("Pink")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Purple": {
                            if (cocktail.colorCategory.equals("Purple")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "White": {
                            if (cocktail.colorCategory.equals("White")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Yellow": {
                            if (cocktail.colorCategory.equals("Yellow")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "Black": {
                            if (cocktail.colorCategory.equals("Black")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_golden": {
                            // Era labels are compared the same way against originDateCategory.
                            if (cocktail.originDateCategory.equals("cocktail_era_golden")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_archaic": {
                            if (cocktail.originDateCategory.equals("cocktail_era_archaic")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_cocktail_revival": {
                            if (cocktail.originDateCategory.equals("cocktail_era_cocktail_revival")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_post_prohibition": {
                            if (cocktail.originDateCategory.equals("cocktail_era_post_prohibition")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_prohibition": {
                            if (cocktail.originDateCategory.equals("cocktail_era_prohibition")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }

                        case "cocktail_era_modern": {
                            if (cocktail.originDateCategory.equals("cocktail_era_modern")) {
                                isContainedInGroup = true;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }

            if (!isContainedInGroup) {
                // Removing a key that is already gone is a no-op, so one key can be removed by
                // several groups.
                filteredCocktailKeys.remove(cocktailKey);
            }
        }
    }

    /**
     * Rebuilds the filtered key set from every cocktail in the store and publishes it as
     * the result. It also recounts filterCount as the total number of selected options across
     * groups, so two colors plus one era give 3. The groups can run in any order with the same
     * result, since each one only removes keys.
     */
    public final void updateFilters() {

        // groups are combined with 'AND', options inside a group with 'OR'

        filterCount = 0;
        // Set on every call, whether or not the rebuild below runs.
        AppDataStore.getInstance().needsRefresh = true;

        // The active filter count gates the whole rebuild. When it is zero, the filter result keeps
        // its earlier value and only the count row is hidden.
        if (AppDataStore.getInstance().addedMyBarIngredientKeys > 0) {
            // show filtered results number
            resetLayout.setVisibility(View.VISIBLE);

            // apply filters to the total set
            allCocktailKeys = new HashSet<>();
            // New set objects are made each time, so a set published earlier through
            // selectedIngredientKeys is not altered by this rebuild.
            filteredCocktailKeys = new HashSet<>();
            for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
                allCocktailKeys.add(cocktail.key);
                filteredCocktailKeys.add(cocktail.key);
            }

            // Group 4 runs first, then 0 to 3. A group is counted and applied only when it holds a
            // label, because an empty group would remove every cocktail in applyGroupFilter.
            // Example: group 2 holds Red and Green and group 3 holds cocktail_era_modern, so
            // filterCount becomes 3. A red modern cocktail stays, and a green golden-era one is
            // dropped by group 3.
            if (AppDataStore.getInstance().ingredientsByGroup.get(4).size() > 0) {
                filterCount += AppDataStore.getInstance().ingredientsByGroup.get(4).size();
                applyGroupFilter(4);
            }

            if (AppDataStore.getInstance().ingredientsByGroup.get(0).size() > 0) {
                filterCount += AppDataStore.getInstance().ingredientsByGroup.get(0).size();
                applyGroupFilter(0);
            }

            if (AppDataStore.getInstance().ingredientsByGroup.get(1).size() > 0) {
                filterCount += AppDataStore.getInstance().ingredientsByGroup.get(1).size();
                applyGroupFilter(1);
            }

            if (AppDataStore.getInstance().ingredientsByGroup.get(2).size() > 0) {
                filterCount += AppDataStore.getInstance().ingredientsByGroup.get(2).size();
                applyGroupFilter(2);
            }

            if (AppDataStore.getInstance().ingredientsByGroup.get(3).size() > 0) {
                filterCount += AppDataStore.getInstance().ingredientsByGroup.get(3).size();
                applyGroupFilter(3);
            }

            // update views here
            filteredCountText.setText(LocalizedStrings.getInstance().getSingular("ui_filtered_cocktails") + ": " + filteredCocktailKeys.size());

            // Publishes this set object itself. The next rebuild assigns a new set to the field
            // instead of changing this one.
            AppDataStore.getInstance().selectedIngredientKeys = filteredCocktailKeys;

        } else {
            // hide filtered results number
            resetLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Premium switch. For subscribed or premium users its row is hidden and no listener is
     * attached.
     */
    public CheckBox premiumCheckBox;
    /**
     * Closes the screen, logs the navigation and plays the exit-to-bottom animation.
     * overridePendingTransition has to follow the finish for that animation to be used.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AnalyticsTracker
                .getInstance()
                .logNavigation(
                        "navigation_back",
                        "filters",
                        "cocktailsTab",
                        "",
                        ""
                );

        overridePendingTransition(R.anim.no_anim, R.anim.exit_to_bottom);
    }

    /**
     * Sets up the toolbar, buttons, premium switch, sort row and the four option groups, then runs
     * updateFilters once so the count row matches the state already in the store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cocktails_filter);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        TextView titleText = (TextView) findViewById(R.id.title);

        titleText.setText(LocalizedStrings.getInstance().getSingular("ui_sort_and_filters_title"));

        // Close and apply both just finish with the same log and animation. Nothing more needs
        // committing, since every option change is applied to the store as it happens.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

                AnalyticsTracker
                        .getInstance()
                        .logNavigation(
                                "navigation_back",
                                "filters",
                                "cocktailsTab",
                                "",
                                ""
                        );

                overridePendingTransition(R.anim.no_anim, R.anim.exit_to_bottom);

            }
        });

        // apply button closes the page
        TextView apply = (TextView) findViewById(R.id.apply);
        apply.setText(LocalizedStrings.getInstance().getSingular("ui_apply").toUpperCase());
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                AnalyticsTracker
                        .getInstance()
                        .logNavigation(
                                "navigation_back",
                                "filters",
                                "cocktailsTab",
                                "",
                                ""
                        );

                overridePendingTransition(R.anim.no_anim, R.anim.exit_to_bottom);

            }
        });

        // reset all filters
        TextView reset = (TextView) findViewById(R.id.reset_filter);
        reset.setText(LocalizedStrings.getInstance().getSingular("ui_reset").toUpperCase());
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // reset filter applied indicators
                for (FilterItemView view : filterViews) {
                    // Clears only the chips' selected look; the store's selection state is handled
                    // by the call below.
                    view.layout.setSelected(false);
                }

                AppDataStore.getInstance().resetIngredientState();

                // reset premium checkbox
                AppDataStore.getInstance().premiumChecked = true;
                try {
                    // If the box was unchecked, this fires the change listener, which runs
                    // updateFilters itself. That listener decrements the counter only when group 4
                    // is non-empty.
                    premiumCheckBox.setChecked(true);
                } catch (Exception e) { /* */ }

                // clear filterCount & update views
                filterCount = 0;
                // Runs the rebuild even when the checkbox did not change, so the count row is
                // refreshed or hidden.
                updateFilters();

            }
        });

        RelativeLayout premiumLayout = (RelativeLayout) findViewById(R.id.premium_layout);

        final TextView premiumTitle = (TextView) findViewById(R.id.premium_title);
        premiumTitle.setText(LocalizedStrings.getInstance().getSingular("ui_premium_cocktails_title"));

        TextView premiumDescription = (TextView) findViewById(R.id.premium_description);
        premiumDescription.setText(LocalizedStrings.getInstance().getSingular("ui_premium_cocktails_filter"));

        View premiumDivider = findViewById(R.id.premium_divider);

        premiumCheckBox = (CheckBox) findViewById(R.id.premium_cb);
        // hide the premium filter for subscribed or premium users
        if (AppPreferences.getInstance().isSubscribedUser(this) || AppPreferences.getInstance().isPremiumUser(this)) {
            premiumLayout.setVisibility(View.GONE);
            premiumDivider.setVisibility(View.GONE);
        } else {
            // Restores the saved state before the listener is attached, so this setChecked does
            // not change the filter counts.
            premiumCheckBox.setChecked(AppDataStore.getInstance().premiumChecked);
            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the box, which then goes through the
                    // listener below.
                    premiumCheckBox.setChecked(!premiumCheckBox.isChecked());
                }
            });

            premiumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking adds non_premium to group 4, so only cocktails with premiumType 0
                    // remain. Checking removes it, but the counter is decremented and the label
                    // removed only while group 4 holds something.
                    if (!premiumCheckBox.isChecked()) {
                        // premium unchecked
                        AppDataStore.getInstance().addedMyBarIngredientKeys++;
                        AppDataStore.getInstance().ingredientsByGroup.get(4).add("non_premium");

                    } else {
                        // premium checked
                        if (AppDataStore.getInstance().ingredientsByGroup.get(4).size() > 0) {
                            AppDataStore.getInstance().addedMyBarIngredientKeys--;
                            AppDataStore.getInstance().ingredientsByGroup.get(4).remove("non_premium");
                        }
                    }

                    //save preference
                    AppDataStore.getInstance().premiumChecked = premiumCheckBox.isChecked();

                    // update filter results
                    updateFilters();
                }
            });
        }

        // sort popup
        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
        TextView sortTitle = (TextView) findViewById(R.id.sort_title);
        sortTitle.setText(LocalizedStrings.getInstance().getSingular("ui_sort"));

        sortText = (TextView) findViewById(R.id.active_sort);

        // update value of the sort text
        int order = AppDataStore.getInstance().sortOrder;
        // A sortOrder other than 0, 1 or 2 leaves the label as the layout set it.
        switch (order) {
            case 0: {
                StringFormatter.apply("ui_date_added", sortText);
                break;
            }

            case 1: {
                StringFormatter.apply("ui_cocktail_name", sortText);
                break;
            }

            case 2: {
                StringFormatter.apply("ui_cocktail_strength", sortText);
                break;
            }
        }

        // set click listener
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // display popup menu
                PopupMenu popup = new PopupMenu(CocktailsFilterActivity.this, v);
                // Titles are set by menu position, so the resource must list name, strength and
                // date added in that order. The click handler goes by item id instead.
                popup.inflate(R.menu.menu_cocktail_sort_options);

                // set translated titles
                popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_cocktail_name"));
                popup.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("ui_cocktail_strength"));
                popup.getMenu().getItem(2).setTitle(LocalizedStrings.getInstance().getSingular("ui_date_added"));

                // save changes when clicked
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.sort_cocktail_date_added: {
                                // Only the stored sortOrder and the label change here; nothing is
                                // re-sorted on this screen.
                                AppDataStore.getInstance().sortOrder = 0;
                                StringFormatter.apply("ui_date_added", sortText);
                                return true;
                            }

                            case R.id.sort_cocktail_name: {
                                AppDataStore.getInstance().sortOrder = 1;
                                StringFormatter.apply("ui_cocktail_name", sortText);
                                return true;
                            }

                            case R.id.sort_cocktail_strength: {
                                AppDataStore.getInstance().sortOrder = 2;
                                StringFormatter.apply("ui_cocktail_strength", sortText);
                                return true;
                            }


                            default: {
                                // Unknown ids are reported as not handled.
                                return false;
                            }
                        }
                    }
                });

                popup.show();
            }
        });

        // ## cocktail options, by alcohol percentage
        TextView strengthTitle = (TextView) findViewById(R.id.strength_title);
        strengthTitle.setText(LocalizedStrings.getInstance().getSingular("ui_cocktail_strength"));
        FlexboxLayout strengthOptions = (FlexboxLayout) findViewById(R.id.strength_flexbox_layout);

        // Group 0, strength. The group index and key given to each chip must match the group
        // numbers read in updateFilters and the case labels in applyGroupFilter.
        FilterItemView nonAlcoholic = new FilterItemView(this, LocalizedStrings.getInstance().getStrengthLabel("Non-alcoholic"), 0, "non_alcoholic");
        filterViews.add(nonAlcoholic);
        strengthOptions.addView(nonAlcoholic);

        FilterItemView weakAlcohol = new FilterItemView(this, LocalizedStrings.getInstance().getStrengthLabel("Light") + " (1% - 10%)", 0, "weak");
        filterViews.add(weakAlcohol);
        strengthOptions.addView(weakAlcohol);

        FilterItemView mediumAlcohol = new FilterItemView(this, LocalizedStrings.getInstance().getStrengthLabel("Medium") + " (11% - 19%)", 0, "medium");
        filterViews.add(mediumAlcohol);
        strengthOptions.addView(mediumAlcohol);

        FilterItemView strongAlcohol = new FilterItemView(this, LocalizedStrings.getInstance().getStrengthLabel("Strong") + " (20% - 40%)", 0, "strong");
        filterViews.add(strongAlcohol);
        strengthOptions.addView(strongAlcohol);

        // ## cocktail options, by base ingredients
        TextView ingredientTitle = (TextView) findViewById(R.id.ingredient_title);
        ingredientTitle.setText(LocalizedStrings.getInstance().getSingular("ui_base_ingredient"));
        FlexboxLayout ingredientOptions = (FlexboxLayout) findViewById(R.id.ingredient_flexbox_layout);

        // Group 1, base ingredients. Each key is both the string matched in baseDrinks and the
        // localized-name key.
        FilterItemView rum = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_rum"), 1, "ingredient_rum");
        filterViews.add(rum);
        ingredientOptions.addView(rum);

        FilterItemView whiskey = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_whiskey"), 1, "ingredient_whiskey");
        filterViews.add(whiskey);
        ingredientOptions.addView(whiskey);

        FilterItemView gin = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_gin"), 1, "ingredient_gin");
        filterViews.add(gin);
        ingredientOptions.addView(gin);

        FilterItemView tequila = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_tequila"), 1, "ingredient_tequila");
        filterViews.add(tequila);
        ingredientOptions.addView(tequila);

        FilterItemView brandy = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_brandy"), 1, "ingredient_brandy");
        filterViews.add(brandy);
        ingredientOptions.addView(brandy);

        FilterItemView vodka = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_vodka"), 1, "ingredient_vodka");
        filterViews.add(vodka);
        ingredientOptions.addView(vodka);

        FilterItemView champagne = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ingredient_champagne"), 1, "ingredient_champagne");
        filterViews.add(champagne);
        ingredientOptions.addView(champagne);

        // ## cocktail options, by color range
        TextView colorTitle = (TextView) findViewById(R.id.color_title);
        colorTitle.setText(LocalizedStrings.getInstance().getSingular("ui_cocktail_color"));
        FlexboxLayout colorOptions = (FlexboxLayout) findViewById(R.id.color_flexbox_layout);

        // Group 2, colors. Keys are the exact colorCategory values matched in applyGroupFilter.
        FilterItemView red = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_red"), 2, "Red");
        filterViews.add(red);
        colorOptions.addView(red);

        FilterItemView transparent = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_transparent"), 2, "Transparent");
        filterViews.add(transparent);
        colorOptions.addView(transparent);

        FilterItemView orange = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_orange"), 2, "Orange");
        filterViews.add(orange);
        colorOptions.addView(orange);

        FilterItemView brown = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_brown"), 2, "Brown");
        filterViews.add(brown);
        colorOptions.addView(brown);

        FilterItemView multicolor = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_multicolor"), 2, "MultiColored");
        filterViews.add(multicolor);
        colorOptions.addView(multicolor);

        FilterItemView green = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_green"), 2, "Green");
        filterViews.add(green);
        colorOptions.addView(green);

        FilterItemView pink = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_pink"), 2, "Pink");
        filterViews.add(pink);
        colorOptions.addView(pink);

        FilterItemView purple = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_purple"), 2, "Purple");
        filterViews.add(purple);
        colorOptions.addView(purple);

        FilterItemView white = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_white"), 2, "White");
        filterViews.add(white);
        colorOptions.addView(white);

        FilterItemView yellow = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_yellow"), 2, "Yellow");
        filterViews.add(yellow);
        colorOptions.addView(yellow);

        FilterItemView black = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_color_black"), 2, "Black");
        filterViews.add(black);
        colorOptions.addView(black);

        // ## cocktail options, by era
        TextView eraTitle = (TextView) findViewById(R.id.era_title);
        eraTitle.setText(LocalizedStrings.getInstance().getSingular("ui_cocktail_era"));
        FlexboxLayout eraOptions = (FlexboxLayout) findViewById(R.id.era_flexbox_layout);

        // Group 3, eras. Keys are the exact originDateCategory values.
        FilterItemView archaic = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_archaic_era"), 3, "cocktail_era_archaic");
        filterViews.add(archaic);
        eraOptions.addView(archaic);

        FilterItemView golden = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_golden_era"), 3, "cocktail_era_golden");
        filterViews.add(golden);
        eraOptions.addView(golden);

        FilterItemView prohibition = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_prohibition_era"), 3, "cocktail_era_prohibition");
        filterViews.add(prohibition);
        eraOptions.addView(prohibition);

        FilterItemView postProhibition = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_post_prohibition_era"), 3, "cocktail_era_post_prohibition");
        filterViews.add(postProhibition);
        eraOptions.addView(postProhibition);

        FilterItemView cocktailRevival = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_cocktail_revival_era"), 3, "cocktail_era_cocktail_revival");
        filterViews.add(cocktailRevival);
        eraOptions.addView(cocktailRevival);

        FilterItemView modern = new FilterItemView(this, LocalizedStrings.getInstance().getSingular("ui_modern_cocktails_era"), 3, "cocktail_era_modern");
        filterViews.add(modern);
        eraOptions.addView(modern);

        // Both views must be found before the updateFilters call below, which uses them once any
        // filter is counted.
        resetLayout = (RelativeLayout) findViewById(R.id.reset_filter_layout);
        filteredCountText = (TextView) findViewById(R.id.filtered_cocktails_num);

        updateFilters();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so option events are handled only while the
        // screen is started. EventBus delivers them on the posting thread by default.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no event is handled after the screen stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Handles one option change: count is the group index, label the option key, and flag whether
     * it was selected. It adjusts the active-filter counter and that group's label list, rebuilds,
     * then logs.
     */
    @Subscribe
    public void onCocktailFilterChecked(CountLabelFlag filterUpdate) {

        // handle a newly set/unset filter option
        if (filterUpdate.flag) {
            // new filter option set
            AppDataStore.getInstance().addedMyBarIngredientKeys++;
            AppDataStore.getInstance().ingredientsByGroup.get(filterUpdate.count).add(filterUpdate.label);
        } else {
            // filter option unset
            AppDataStore.getInstance().addedMyBarIngredientKeys--;
            AppDataStore.getInstance().ingredientsByGroup.get(filterUpdate.count).remove(filterUpdate.label);
        }

        // update filters
        updateFilters();

        // log
        if (filterCount == 0) {
            // When filterCount is 0, the logged result size is the full cocktail count. Otherwise
            // it is the size of the set updateFilters just published.
            AnalyticsTracker
                    .getInstance()
                    .logUpdateFilters(
                            filterUpdate.count,
                            filterUpdate.label,
                            filterCount,
                            filterUpdate.flag,
                            AppDataStore.getInstance().cocktails.size(),
                            AppDataStore.getInstance().premiumChecked
                    );
        } else {
            AnalyticsTracker
                    .getInstance()
                    .logUpdateFilters(
                            filterUpdate.count,
                            filterUpdate.label,
                            filterCount,
                            filterUpdate.flag,
                            AppDataStore.getInstance().selectedIngredientKeys.size(),
                            AppDataStore.getInstance().premiumChecked
                    );
        }

    }
}
