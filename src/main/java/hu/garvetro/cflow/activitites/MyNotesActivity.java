/*
 * Lists cocktails that have at least one note, with the same subscription-dependent empty state as
 * the own-cocktails screen. onCreate and onResume each scan AppDataStore for cocktails whose
 * getNotes() is non-empty. onResume hands the fresh key list to the CocktailNotesAdapter, so notes
 * edited elsewhere appear on return. The keys are not sorted, so their order follows the iteration
 * order of the store's cocktails map.
 */
package hu.garvetro.cflow.activitites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.CocktailNotesAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.model.Cocktail;

import hu.garvetro.cflow.R;

import java.util.ArrayList;

public class MyNotesActivity extends AppCompatActivity {

    public RelativeLayout emptyCocktailNotesLayout;
    public TextView emptyNotesDescription;
    public CardView joinPremiumButton;
    /**
     * Set at the end of onCreate; onResume refreshes only when it is non-null.
     */
    public CocktailNotesAdapter notesAdapter;

    /**
     * A count of 0 shows the empty panel: non-subscribers get the premium-only text and the join
     * button, and subscribers get the button hidden. Any other count hides the panel.
     */
    public final void updateEmptyState(int notes) {
        if (notes == 0) {
            emptyCocktailNotesLayout.setVisibility(View.VISIBLE);
            if (!AppPreferences.getInstance().isSubscribedUser(this)) {
                emptyNotesDescription.setText(LocalizedStrings.getInstance().getSingular("ui_my_notes_premium_only"));
                joinPremiumButton.setVisibility(View.VISIBLE);
            } else {
                emptyNotesDescription.setText(LocalizedStrings.getInstance().getSingular("ui_my_notes_empty_title"));
                joinPremiumButton.setVisibility(View.GONE);
            }
        } else {
            emptyCocktailNotesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_my_notes_title"));

        emptyCocktailNotesLayout = (RelativeLayout) findViewById(R.id.empty_cocktail_notes_layout);
        TextView emptyTitle = (TextView) findViewById(R.id.empty_notes_title);
        emptyTitle.setText(LocalizedStrings.getInstance().getSingular("ui_my_notes_empty_title"));

        emptyNotesDescription = (TextView) findViewById(R.id.empty_notes_description);

        joinPremiumButton = (CardView) findViewById(R.id.join_premium_btn);
        // Opens SubscriptionActivity; the button is visible only when updateEmptyState finds a
        // non-subscriber with no notes.
        joinPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyNotesActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });
        TextView joinPremiumBtnTitle = (TextView) findViewById(R.id.join_premium_text);
        joinPremiumBtnTitle.setText(LocalizedStrings.getInstance().getSingular("ui_button_join_premium"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A cocktail is kept when it has one or more notes. For example, three cocktails with 0, 2
        // and 1 notes yield the keys of the last two.
        ArrayList<String> cocktailKeys = new ArrayList<>();
        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
            if (cocktail.getNotes().size() > 0) {
                cocktailKeys.add(cocktail.key);
            }
        }

        // Set from the same list the adapter receives, so the panel and the rows agree.
        updateEmptyState(cocktailKeys.size());

        notesAdapter = new CocktailNotesAdapter(MyNotesActivity.this, cocktailKeys);

        recyclerView.setAdapter(notesAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        // Returning false lets any other menu item go to default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notesAdapter != null) {
            // Repeats the onCreate scan because notes may have been added or removed while another
            // screen was on top. The new list replaces the adapter's keys, and
            // notifyDataSetChanged redraws all rows.
            ArrayList<String> cocktailKeys = new ArrayList<>();
            for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
                if (cocktail.getNotes().size() > 0) {
                    cocktailKeys.add(cocktail.key);
                }
            }

            updateEmptyState(cocktailKeys.size());

            notesAdapter.cocktailKeys = cocktailKeys;
            notesAdapter.notifyDataSetChanged();
        }
    }
}
