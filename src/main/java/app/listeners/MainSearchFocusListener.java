/*
 * Hides the filter button while the main search has focus. When focus clears, it shows the button
 * again only on the cocktails tab, restores the app bar, moves the search views up 220 pixels and
 * clears the query.
 */
package app.listeners;

import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MainActivity;

public class MainSearchFocusListener implements FloatingSearchView.OnFocusChangeListener
{
    private final MainActivity activity;

    public MainSearchFocusListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocus()
    {
        activity.filterFab.hide();
    }

    @Override
    public void onFocusCleared()
    {
        if (activity.selectedItemId == R.id.navigation_cocktails) {
            activity.filterFab.show();
        }
        activity.appBar.setVisibility(View.VISIBLE);

        // Both views get the same offset with a 1 ms duration, which amounts to an immediate jump
        // that keeps them aligned.
        activity.searchBackground.animate().translationY(-220).setDuration(1);
        activity.searchView.animate().translationY(-220).setDuration(1);

        activity.searchView.clearQuery();
    }
}
