/*
 * Shows the tips from AppDataStore in a vertical list and opens a selected tip in a bottom sheet
 * that shows its title and page. A tap in the list and the static showPage helper both go through
 * showPageDialog, which builds a new dialog on each call.
 */
package hu.garvetro.cflow.activitites;

import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import app.adapters.TipListAdapter;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.InfoItem;
import app.cocktail.ui.IngredientBottomSheet;

import hu.garvetro.cflow.R;

public class TipsActivity extends AppCompatActivity {

    /**
     * Static helper that forwards to the given activity's showPageDialog; tipsActivity must not be
     * null.
     */
    public static void showPage(TipsActivity tipsActivity, String title, String url) {
        tipsActivity.showPageDialog(title, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView)findViewById(R.id.title)).setText(
                LocalizedStrings.getInstance().getSingular("ui_tips_title"));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the tip list once, at creation; a tap passes the tip's title key
        // and info URI to showPageDialog.
        TipListAdapter tipListAdapter = new TipListAdapter(this, AppDataStore.getInstance()
                .getTipList(), new TipListAdapter.TipListener() {
            @Override
            public void onTipSelected(InfoItem tip) {
                showPageDialog(tip.titleKey, tip.infoUri);
            }
        });
        recyclerView.setAdapter(tipListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back; other items return false so they are not consumed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    public final void showPageDialog(final String title, final String url)  {
        // Each call creates its own dialog and sheet view; nothing is kept between taps.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        IngredientBottomSheet view = new IngredientBottomSheet(this);
        // replace removes every "/pages/" occurrence, so "/pages/mojito" becomes "mojito"; url
        // must not be null.
        view.show(title, url.replace("/pages/", ""));
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
}
