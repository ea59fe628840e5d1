package hu.garvetro.cflow.activitites;

import a.b.c.u.h_2;
import a.b.g.a.l;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import app.adapters.TipListAdapter;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.models.Tip;
import app.cocktail.ui.IngredientBottomSheet;

import hu.garvetro.cflow.R;

/**
 * Lists the tips from AppDataStore. Tapping one opens its page in a bottom sheet.
 */
public class TipsActivity extends l {

    /**
     * Static entry point for callers holding a TipsActivity. It does the same as calling
     * showPageDialog on it.
     */
    public static void showPage(TipsActivity tipsActivity, String title, String url) {
        tipsActivity.showPageDialog(title, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        if (j() != null) {
            j().c(true);
        }

        ((TextView)findViewById(R.id.title)).setText(
                LocalizedStrings.getInstance().getSingular("ui_tips_title"));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));
        TipListAdapter tipListAdapter = new TipListAdapter(this, AppDataStore.getInstance()
                .getTipList(), new TipListAdapter.TipListener() {
            @Override
            public void onTipSelected(Tip tip) {
                showPageDialog(tip.getTitle(), tip.getUrl());
            }
        });
        recyclerView.setAdapter(tipListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Items other than home return false without calling super.
        return false;
    }

    public final void showPageDialog(final String title, final String url)  {
        h_2 bottomSheetDialog = new h_2(this);

        IngredientBottomSheet view = new IngredientBottomSheet(this);
        // replace strips every "/pages/", not only a leading one: "/pages/sour-mix" becomes
        // "sour-mix". url must not be null.
        view.show(title, url.replace("/pages/", ""));
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
}
