/*
 * Shows the data store's filtered links in a RecyclerView under a localized toolbar title, and
 * opens a bottom sheet with a link's url and source on request. The static showDetailDialogFor
 * only forwards to the given activity's showDetailDialog. The adapter gets an anonymous listener
 * that overrides nothing.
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

import app.adapters.CocktailBookAdapter;
import app.cocktail.ui.CocktailSourceBottomSheet;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;

import hu.garvetro.cflow.R;

public class CocktailBooksActivity
        extends AppCompatActivity {
    public static void showDetailDialogFor(CocktailBooksActivity intent, String url, String source) {
        intent.showDetailDialog(url, source);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktail_books);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.title)).setText(LocalizedStrings.getInstance().getSingular("ui_books_title"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(new CocktailBookAdapter(this, AppDataStore.getInstance().getFilteredLinks(), new CocktailBookAdapter.CocktailBookListener() {
        }));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only one item id is handled, by acting like the back key. Returning false for any other
        // id leaves it to the default menu handling.
        if (id != 16908332) {
            return false;
        }
        onBackPressed();

        return true;
    }

    public final void showDetailDialog(String url, String source) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        // A new dialog and sheet are built on each call, so nothing from an earlier source carries
        // over. The first bindSource argument is left empty.
        CocktailSourceBottomSheet sheetView = new CocktailSourceBottomSheet(this);
        sheetView.bindSource("", url, source);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }
}
