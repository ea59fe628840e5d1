package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import hu.garvetro.cflow.activitites.MyBarActivity;

public class MyBarSuggestionClickListener implements FloatingSearchView.p
{

    private final MyBarActivity activity;

    public MyBarSuggestionClickListener(MyBarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(c.b.a.p.b.a_2 searchSuggestion)
    {
        // Hides the keyboard only when some view has focus, since the window token comes from that
        // view.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // This cast expects the suggestion types that the search listeners add; any other type
        // throws.
        c.b.a.p.b.b_2 result = (c.b.a.p.b.b_2) searchSuggestion;

        String resultClicked = "";

        new StringBuilder("SEARCH SUGGESTION CLICKED ").append(result.d).toString();

        // Only results whose f is 0 or 1 open the modal. Others are still logged, with an empty
        // resultClicked.
        if (result.f == 0 || result.f == 1) {
            AnalyticsTracker.getInstance().logNavigation("navigation_bottom_sheet", "searchResults", result.c, "", "");
            MyBarActivity.openModal(activity, "searchResults", result.c);
            resultClicked = "ingredient";
        }

        AnalyticsTracker.getInstance().logSearchResultClicked(result.c, resultClicked,
                AnalyticsTracker.getInstance().logAppError(AppDataStore.getState().searchSource));
    }
}
