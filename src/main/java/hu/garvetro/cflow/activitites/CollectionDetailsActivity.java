/*
 * Shows the cocktails of one collection, chosen by the collectionKey intent extra, in a two-column
 * grid whose first item spans the full width. The collection is looked up in AppDataStore. If it
 * is missing, setup stops once the back icon is wired, leaving the grid and adapter null, which
 * onResume allows for. Both the system back button and the back icon log the collection key when
 * one was given.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.adapters.CollectionDetailAdapter;
import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.model.CocktailCollection;

import hu.garvetro.cflow.R;

/**
 * The collection details page shows the cocktails inside the chosen collection
 * in a two-column grid, with a back icon to navigate back
 */

public class CollectionDetailsActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public CollectionDetailAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * Read from the intent in onCreate. It may be null, and then back navigation is not logged.
     */
    public String collectionKey;
    public CocktailCollection collection;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (collectionKey != null) {
            AnalyticsTracker
                    .getInstance()
                    .logNavigation(
                            "navigation_back",
                            "collectionDetails",
                            "",
                            collectionKey,
                            ""
                    );
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_details_page);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // back icon listener
        ImageView back = (ImageView)findViewById(R.id.back_iv);
        // The icon logs and finishes directly instead of going through onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (collectionKey != null) {
                    AnalyticsTracker
                            .getInstance()
                            .logNavigation(
                                    "navigation_back",
                                    "collectionDetails",
                                    "",
                                    collectionKey,
                                    ""
                            );
                }

                finish();
            }
        });

        // get current collection object
        collectionKey = getIntent().getStringExtra("collectionKey");
        collection = AppDataStore.getInstance().collections.get(collectionKey);

        if (collection == null) {
            // Setup stops here with recyclerView, layoutManager and adapter still null.
            return;
        }

        // set up recycler view
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the first item spans over the whole grid
                if (position == 0){
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the collection's key, not the collection object.
        adapter = new CollectionDetailAdapter(this, collection.key);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();

        // refresh the grid
        if (adapter != null) {
            // Rebinds every item each time the screen returns to the front. It is skipped when
            // setup stopped early.
            adapter.notifyDataSetChanged();
        }
    }
}
