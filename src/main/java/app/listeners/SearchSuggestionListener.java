/*
 * Handles taps on floating search suggestions. It hides the keyboard, then sends the result by
 * type to an ingredient info dialog or a cocktail screen, and logs the click with the element type
 * and the current tab name. A cocktail missing from AppDataStore is logged to Crashlytics and ends
 * the handler before the click is recorded.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.model.Cocktail;
import com.crashlytics.android.Crashlytics;
import search.model.SearchResult;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.MainActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

public class SearchSuggestionListener implements FloatingSearchView.OnSearchListener {

    public final MainActivity activity;

    public SearchSuggestionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to close the keyboard from, so this step
        // is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Assumes every suggestion given to this listener is a SearchResult; any other type throws
        // ClassCastException.
        SearchResult searchResult = (SearchResult) searchSuggestion;
        String logMessage = "SEARCH SUGGESTION CLICKED " + searchResult.title;

        String elementType;
        // result types 0 and 1 are ingredients, 3 is a cocktail
        switch (searchResult.type) {
            case 0:
            case 1: {

                // Types 0 and 1 both open the info dialog keyed by the result's key.
                AnalyticsTracker.getInstance().logNavigation("navigation_bottom_sheet", "searchResults", searchResult.key, "", "");
                MainActivity.showInfoDialogFrom(activity, "searchResults", searchResult.key);
                elementType = "ingredient";
                break;
            }

            case 3: {
                AnalyticsTracker.getInstance().logNavigation("navigation", "searchResults", "cocktailDetails", "", searchResult.key);
                Cocktail cocktail = AppDataStore.getInstance().cocktails.get(searchResult.key);
                // Returning here also skips the analytics click log at the end.
                if (null == cocktail) {
                    Crashlytics.log("Search suggestion - Cocktail Model is null " + searchResult.key);
                    return;
                }
                Intent navDetailsIntent;
                // The user's own cocktails open their preparations screen and all others open the
                // details screen; both receive the key under "cocktailKey".
                if (!cocktail.isOwnCocktail) {
                    navDetailsIntent = new Intent(activity, CocktailDetailsActivity.class);
                } else {
                    navDetailsIntent = new Intent(activity, MyCocktailPreparationsActivity.class);
                }
                navDetailsIntent.putExtra("cocktailKey", cocktail.key);
                activity.startActivity(navDetailsIntent);
                elementType = "cocktail";
                break;
            }
            default: {
                // Other types, such as 2, go to no screen but are still logged with an empty
                // element type.
                elementType = "";
            }
        }
        String tabName = AnalyticsTracker.getInstance().getTabName(AppDataStore.getInstance().selectedTabId);
        AnalyticsTracker.getInstance().logSearchResultClicked(searchResult.key, elementType, tabName);
    }

    @Override
    public void onSearchAction(String currentQuery) {
    }
}
