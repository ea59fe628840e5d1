/*
 * Opens a randomly chosen cocktail when the surprise card is tapped. Premium or subscribed users
 * draw from every cocktail in AppDataStore, and others draw only from cocktails with premiumType
 * 0. The pick opens MyCocktailPreparationsActivity for the user's own cocktails and
 * CocktailDetailsActivity otherwise, started through the adapter's context.
 */
package app.adapters;

import android.util.Log;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.model.Cocktail;

import com.crashlytics.android.Crashlytics;

import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

import java.util.ArrayList;
import java.util.Random;

public class SurpriseCocktailClickListener implements View.OnClickListener {

    public final CocktailGridAdapter cocktailAdapter;

    public SurpriseCocktailClickListener(CocktailGridAdapter cocktailAdapter) {
        this.cocktailAdapter = cocktailAdapter;
    }

    @Override
    public void onClick(View v) {
        String surpriseCocktailKey = null;
        AppDataStore dataStore = AppDataStore.getInstance();
        if (dataStore.cocktails.size() != 0) {
            Cocktail surpriseCocktail;
            if (AppPreferences.getInstance().isPremiumUser(dataStore.context) || AppPreferences.getInstance().isSubscribedUser(dataStore.context)) {
                Random random = new Random();
                int index = random.nextInt(dataStore.cocktails.size());
                // The index is uniform over the map's values in iteration order, so every cocktail
                // has an equal chance.
                surpriseCocktail = (Cocktail) dataStore.cocktails.values().toArray()[index];
                surpriseCocktailKey = surpriseCocktail.key;
            } else {
                ArrayList<Cocktail> freeCocktails = new ArrayList<Cocktail>();
                for (Cocktail cocktail : dataStore.cocktails.values()) {
                    if (cocktail.premiumType == 0) {
                        freeCocktails.add(cocktail);
                    }
                }
                if (freeCocktails.size() != 0) {
                    Random random = new Random();
                    int index = random.nextInt(freeCocktails.size());
                    surpriseCocktail = freeCocktails.get(index);
                    surpriseCocktailKey = surpriseCocktail.key;
                }
            }
        }

        // The key stays null when the map is empty or has no free cocktail; then nothing opens and
        // a warning is logged.
        if (!TextUtils.isEmpty(surpriseCocktailKey)) {
            AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "cocktailDetails", "", surpriseCocktailKey);
            AnalyticsTracker.getInstance().logEvent("surprise_cocktail");
            // The key was just taken from this map, so the lookup finds the chosen cocktail.
            Intent intent = new Intent(cocktailAdapter.context, dataStore.cocktails.get(surpriseCocktailKey).isOwnCocktail ? MyCocktailPreparationsActivity.class : CocktailDetailsActivity.class);
            intent.putExtra("cocktailKey", surpriseCocktailKey);
            cocktailAdapter.context.startActivity(intent);
        } else {
            Crashlytics.log(Log.WARN, "DEBUG", "Surprise Cocktail Key is empty");
        }
    }
}
