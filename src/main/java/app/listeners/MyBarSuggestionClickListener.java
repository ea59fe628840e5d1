/*
 * Handles taps on My Bar search suggestions. It hides the keyboard when a view has focus and casts
 * the suggestion to the app's SearchResult. For type 0 or 1 it opens the search-results modal for
 * that key. Every click is logged with the current tab name, and the search-action callback does
 * nothing.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import hu.garvetro.cflow.activitites.MyBarActivity;

public class MyBarSuggestionClickListener implements FloatingSearchView.OnSearchListener
{

    private final MyBarActivity activity;

    public MyBarSuggestionClickListener(MyBarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion searchSuggestion)
    {
        View view = activity.getCurrentFocus();

        // getCurrentFocus returns null when no view has focus, and then the keyboard step is
        // skipped.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The cast throws ClassCastException for any other suggestion class;
        // MyBarSearchQueryListener supplies only search.model.SearchResult objects.
        search.model.SearchResult result = (search.model.SearchResult) searchSuggestion;

        String resultClicked = "";

        new StringBuilder("SEARCH SUGGESTION CLICKED ").append(result.title).toString();

        // Only results whose type is 0 or 1 open the modal. Others are still logged, with an empty
        // resultClicked.
        if (result.type == 0 || result.type == 1) {
            AnalyticsTracker.getInstance().logNavigation("navigation_bottom_sheet", "searchResults", result.key, "", "");
            activity.showModal("searchResults", result.key);
            // Types 0 and 1 are both recorded as "ingredient".
            resultClicked = "ingredient";
        }

        // The tab name comes from AnalyticsTracker.getTabName applied to the store's
        // selectedTabId.
        AnalyticsTracker.getInstance().logSearchResultClicked(result.key, resultClicked,
                AnalyticsTracker.getInstance().getTabName(AppDataStore.getInstance().selectedTabId));
    }

    @Override
    public void onSearchAction(String currentQuery)
    {
    }
}
