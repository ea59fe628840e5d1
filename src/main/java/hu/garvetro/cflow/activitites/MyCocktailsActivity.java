/*
 * Lists the cocktails the user created, sorted by name, in a vertical RecyclerView, and swaps in
 * an empty-state panel when there are none. onCreate binds the views and builds the adapter from
 * getOwnCocktailKeys. onResume rebuilds that key list from the shared AppDataStore and hands it to
 * the adapter, so cocktails added on another screen show up on return. The empty panel's text and
 * the premium button depend on whether AppPreferences reports a subscribed user. The adapter's add
 * action sends non-subscribers to a JoinPremiumDialog and subscribers to
 * CreateNewCocktailActivity.
 */
package hu.garvetro.cflow.activitites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.OwnCocktailsAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.mybar.dialog.JoinPremiumDialog;
import app.model.Cocktail;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCocktailsActivity extends AppCompatActivity {

    /**
     * Empty-state views are assigned in onCreate and read by updateEmptyState, so that method must
     * not run before onCreate has found them.
     */
    public RelativeLayout emptyCocktailNotesLayout;
    public TextView emptyNotesDescription;
    public CardView joinPremiumButton;
    /**
     * Built at the end of onCreate; onResume tests it for null before refreshing.
     */
    public OwnCocktailsAdapter cocktailAdapter;

    /**
     * The panel shows only for a count of 0. With 0 keys, a non-subscriber gets the premium-only
     * text and the join button, while a subscriber gets the empty description with the button
     * hidden. Any positive count hides the whole panel.
     */
    public final void updateEmptyState(int notes) {
        if (notes == 0) {
            emptyCocktailNotesLayout.setVisibility(View.VISIBLE);
            if (!AppPreferences.getInstance().isSubscribedUser(this)) {
                emptyNotesDescription.setText(LocalizedStrings.getInstance().getSingular("ui_my_cocktails_premium_only"));
                joinPremiumButton.setVisibility(View.VISIBLE);
            } else {
                emptyNotesDescription.setText(LocalizedStrings.getInstance().getSingular("ui_my_cocktails_empty_description"));
                joinPremiumButton.setVisibility(View.GONE);
            }
        } else {
            emptyCocktailNotesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cocktails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_my_cocktails_title"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        emptyCocktailNotesLayout = (RelativeLayout) findViewById(R.id.empty_cocktail_notes_layout);

        TextView emptyTitle = (TextView) findViewById(R.id.empty_notes_title);
        emptyTitle.setText(LocalizedStrings.getInstance().getSingular("ui_my_cocktails_empty_title"));

        emptyNotesDescription = (TextView) findViewById(R.id.empty_notes_description);

        joinPremiumButton = (CardView) findViewById(R.id.join_premium_btn);
        joinPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCocktailsActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });
        TextView joinPremiumBtnTitle = (TextView) findViewById(R.id.join_premium_text);
        joinPremiumBtnTitle.setText(LocalizedStrings.getInstance().getSingular("ui_button_join_premium"));

        // The key list is computed before the adapter is built, so the empty state comes from the
        // same list the adapter receives.
        ArrayList<String> ownCocktails = getOwnCocktailKeys();

        updateEmptyState(ownCocktails.size());

        cocktailAdapter = new OwnCocktailsAdapter(this, ownCocktails, new OwnCocktailsAdapter.CocktailListActions() {
            @Override
            public void onAddCocktailClicked() {
                // Subscription status is read at click time, so a user who subscribed after this
                // screen opened goes straight to the create screen.
                if (!AppPreferences.getInstance().isSubscribedUser(MyCocktailsActivity.this)) {
                    DialogFragment dialog = new JoinPremiumDialog();
                    dialog.show(getSupportFragmentManager(), "dialog");
                } else {
                    Intent intent = new Intent(MyCocktailsActivity.this, CreateNewCocktailActivity.class);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(cocktailAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        // Returning false lets any other menu item go to the framework's default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped if onCreate has not built the adapter. Otherwise the list is
        // replaced wholesale rather than diffed, and notifyDataSetChanged redraws every row.
        if (cocktailAdapter != null) {
            ArrayList<String> ownCocktails = getOwnCocktailKeys();
            updateEmptyState(ownCocktails.size());
            cocktailAdapter.cocktailKeys = ownCocktails;
            cocktailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans every cocktail in AppDataStore and keeps the keys flagged isOwnCocktail, so an empty
     * store gives an empty list. The keys are then sorted by cocktail name with String.compareTo,
     * which is case-sensitive. For example, "Mojito" sorts before "daiquiri" because uppercase
     * letters have lower char values.
     */
    public final ArrayList<String> getOwnCocktailKeys() {
        ArrayList<String> data = new ArrayList<>();
        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
            if (cocktail.isOwnCocktail) {
                data.add(cocktail.key);
            }
        }
        Collections.sort(data, new Comparator<String>() {
            @Override
            public int compare(String item1, String item2) {
                // Each comparison looks both keys up again in the store's map to get their names.
                return AppDataStore.getInstance().cocktails.get(item1).name.compareTo(AppDataStore.getInstance().cocktails.get(item2).name);
            }
        });
        return data;
    }
}
