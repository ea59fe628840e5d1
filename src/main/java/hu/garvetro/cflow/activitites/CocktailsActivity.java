/*
 * Shows a vertical list of cocktail keys in a RecyclerView. onCreate picks the keys from intent
 * extras: a discover section by position, AppDataStore.pendingKeys when an ingredient key is
 * given, or the favourites otherwise. The keys are sorted with CocktailsNameComparator unless the
 * intent turns sorting off, and only then handed to the adapter. Back and Up log a navigation
 * event when ingredientKey is set.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import app.adapters.CocktailListAdapter;
import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.listeners.CocktailsNameComparator;
import app.model.DiscoverSection;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.Collections;

public class CocktailsActivity extends AppCompatActivity {
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public TextView titleView;
    public CocktailListAdapter adapter;
    public ArrayList<String> cocktailKeys = new ArrayList<>();
    public String ingredientKey;
    public DiscoverSection section;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ingredientKey != null)
            AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailsList", "", ingredientKey, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktails);

        // Assigned inside the try; the catch returns, so it always has a value once the list is
        // built.
        boolean shouldSortAlphabetically;

        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            titleView = findViewById(R.id.title);

            // -1 means no section was requested, which selects the ingredient and favourites paths
            // below.
            int sectionPosition = getIntent().getIntExtra("sectionPosition", -1);
            String title = getIntent().getStringExtra("title");

            // Sorting is on unless the intent explicitly passes false.
            shouldSortAlphabetically = getIntent().getBooleanExtra("shouldSortAlphabetically", true);

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(LocalizedStrings.getInstance().getSingular(title));
            }

            ingredientKey = getIntent().getStringExtra("ingredientKey");

            if (sectionPosition != -1) {
                section = AppDataStore.getInstance().discoverItems.get(sectionPosition);
                // Returning here skips the RecyclerView setup, leaving an empty screen.
                if (section == null) {
                    return;
                }

                // The section title takes the place of ingredientKey, so back navigation logs the
                // section title.
                ingredientKey = section.title;
                for (String key : section.parsedItems) {
                    // The "cocktail_surprise" key is left out of the list.
                    if (!key.equals("cocktail_surprise")) {
                        cocktailKeys.add(key);
                    }
                }

                String type = section.type;
            } else {
                if (ingredientKey != null && !TextUtils.isEmpty(ingredientKey)) {
                    // The prefix is stripped before the ingredient lookup; for example
                    // "cocktails_per_ingredient_lime" becomes "lime". Both branches list a copy of
                    // pendingKeys.
                    if (ingredientKey.startsWith("cocktails_per_ingredient_")) {
                        String currentIngredientK = ingredientKey.replace("cocktails_per_ingredient_", "");

                        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_recipes_with") + " " + LocalizedStrings.getInstance().getSingular(AppDataStore.getInstance().ingredients.get(currentIngredientK).nameKey));
                        cocktailKeys = new ArrayList<>(AppDataStore.getInstance().pendingKeys);
                    } else {
                        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_recipes_with") + " " + LocalizedStrings.getInstance().getSingular(AppDataStore.getInstance().ingredients.get(ingredientKey).nameKey));
                        cocktailKeys = new ArrayList<>(AppDataStore.getInstance().pendingKeys);
                    }
                } else {
                    // With no ingredient key, a copy of the favourites is listed.
                    cocktailKeys = new ArrayList<>(AppDataStore.getInstance().favouriteCocktailKeys);
                }
            }
        } catch (Exception ex) {
            // Any failure during setup is logged and the screen is closed before the list is
            // built. The return at the missing section leaves the screen blank instead.
            Log.e("CocktailsActivity", "Failed to set up cocktails list", ex);
            finish();
            return;
        }

        recyclerView = findViewById(R.id.recycler_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and items are not reversed.
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        if (shouldSortAlphabetically) {
            // Sorting happens before the adapter is created, so the adapter receives the keys in
            // sorted order.
            Collections.sort(cocktailKeys, new CocktailsNameComparator(this));
        }

        adapter = new CocktailListAdapter(this, cocktailKeys);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up logs the same event as the back button, then closes the screen and consumes
                // the click.
                if (ingredientKey != null)
                    AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailsList", "", ingredientKey, "");
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
