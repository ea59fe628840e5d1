/*
 * Lists the ingredient groups of one ingredient family, chosen by the "ingredientFamilyKey" intent
 * extra and looked up in AppDataStore. onCreate sets the title from the family's localized name
 * and fills a vertical RecyclerView through CocktailGroupAdapter, keeping the family's group
 * order. While the activity is started, EventBus navigation events open an ingredient bottom sheet
 * or another activity, and routed navigation is logged with "myBarIngredientFamily" as origin.
 */
package hu.garvetro.cflow.activitites;

import android.util.Log;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.ui.IngredientBottomSheet;
import app.adapters.CocktailGroupAdapter;
import app.events.NavigationEvent;
import app.model.IngredientFamily;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class MyBarIngredientFamilyActivity extends AppCompatActivity {

  public RecyclerView recyclerView;
  public IngredientFamily ingredientFamily;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_bar_ingredient_family);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    TextView title = (TextView) findViewById(R.id.title);
    String ingredientFamilyKey = getIntent().getStringExtra("ingredientFamilyKey");
    ingredientFamily = AppDataStore.getInstance().ingredientFamilies.get(ingredientFamilyKey);

    // For an unknown key it logs a Crashlytics warning and returns, leaving the toolbar in place
    // but no title text and no list; recyclerView then stays null.
    if (ingredientFamily == null) {
      Crashlytics.log(Log.WARN, "myBar", "IngredientFamilyModel is null " + ingredientFamilyKey);
      return;
    }

    String familyName = LocalizedStrings.getInstance().getSingular(ingredientFamily.key);
    familyName = familyName.toLowerCase();
    // Lowercases the whole name, then uppercases the first character, e.g. "DARK RUM" becomes
    // "Dark rum". substring(0, 1) needs a name of at least one character.
    familyName = familyName.substring(0,1).toUpperCase() + familyName.substring(1);
    title.setText(familyName);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // One entry per group key, looked up in AppDataStore.ingredientGroups in the order the family
    // lists them.
    ArrayList items = new ArrayList<>();
    for (String ingredientKey : ingredientFamily.parsedIngredientGroupKeys) {
      items.add(AppDataStore.getInstance().ingredientGroups.get(ingredientKey));
    }

    CocktailGroupAdapter adapter = new CocktailGroupAdapter(this, items);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up closes this screen directly and reports the item as handled; other items go to the
        // default handling.
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so navigation events are handled only while this
    // screen is visible.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }


  @Subscribe
  public void onNavigation(NavigationEvent event) {
    // A "modal" event opens an IngredientBottomSheet titled with the event origin, with "/pages/"
    // removed from the target. Otherwise the target is routed by prefix, and the
    // "cocktails_per_ingredient_" prefix is removed to form the ingredientKey.
    if (event.type.equals("modal")) {
      String title = event.origin;
      String url = event.target;

      BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
      IngredientBottomSheet bottomSheet = new IngredientBottomSheet(this);
      bottomSheet.show(title, url.replace("/pages/", ""));
      bottomSheetDialog.setContentView(bottomSheet);
      bottomSheetDialog.show();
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
        // Unmatched targets open nothing and are logged with empty fields.
        url = "";
      }

      AnalyticsTracker.getInstance().logNavigation("navigation", "myBarIngredientFamily", sequenceSecond, itemTypeSequenceSecond, url);
    }
  }
}
