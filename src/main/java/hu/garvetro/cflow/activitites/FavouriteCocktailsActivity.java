/*
 * Shows the user's favourite cocktails as a vertical list sorted by name. onCreate first removes
 * from AppDataStore.favouriteCocktailKeys every key that has no entry in cocktails, logging each
 * one to Crashlytics. It then copies the remaining keys, sorts the copy by cocktail name and hands
 * it to CocktailListAdapter. An empty list reveals the no-favourites layout. The toolbar's Up
 * button works like the back key.
 */
package hu.garvetro.cflow.activitites;

import android.util.Log;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.CocktailListAdapter;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.Cocktail;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.crashlytics.android.Crashlytics;

public class FavouriteCocktailsActivity extends AppCompatActivity {

        public Toolbar toolbar;
        public RecyclerView recyclerView;
        public CocktailListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_favourite_cocktails);

            AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);

            toolbar = (Toolbar) findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            TextView title = (TextView) findViewById(R.id.title);
            title.setText(LocalizedStrings.getInstance().getSingular("ui_favourite_cocktails_title"));

            RelativeLayout nodata = (RelativeLayout) findViewById(R.id.no_favourite_layout);
            TextView noDataTitle = (TextView) findViewById(R.id.no_favourite_title);
            noDataTitle.setText(LocalizedStrings.getInstance().getSingular("ui_my_lounge_favourites_empty_title"));
            TextView noDataText = (TextView) findViewById(R.id.no_favourite_text);
            noDataText.setText(LocalizedStrings.getInstance().getSingular("ui_my_lounge_favourites_empty"));

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            AppDataStore dataStore = AppDataStore.getInstance();

        // Removing through the iterator changes the stored key collection in place without a
        // ConcurrentModificationException. This step must come before sorting, because the
        // comparator dereferences each looked-up cocktail and would fail on a missing one.
        Iterator<String> it = dataStore.favouriteCocktailKeys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Cocktail cocktail = dataStore.cocktails.get(key);
            if (cocktail == null) {
                it.remove();
                Crashlytics.log(Log.WARN, "favourites", "Favourite Cocktail not found: " + key);
            }
        }

        // A copy is sorted, so the stored collection keeps its own order. String.compareTo is
        // case-sensitive: "Zombie" sorts before "mojito" because uppercase letters come first.
        ArrayList<String> favourites = new ArrayList<String>(AppDataStore.getInstance().favouriteCocktailKeys);
        Collections.sort(favourites, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Cocktail cocktail1 = AppDataStore.getInstance().cocktails.get(o1);
                Cocktail cocktail2 = AppDataStore.getInstance().cocktails.get(o2);

                return cocktail1.name.compareTo(cocktail2.name);
            }
        });

        // The empty-state layout is only ever made visible here, and the adapter is still set even
        // when the list is empty.
        if (favourites.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
        adapter = new CocktailListAdapter(this, favourites);
            recyclerView.setAdapter(adapter);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up is handled like the back key. Every other item returns false, so it is left for
            // other handlers.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
