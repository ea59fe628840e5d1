package app.listeners;

import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;

import hu.garvetro.cflow.activitites.MyBarActivity;

public class MyBarSearchFocusListener implements FloatingSearchView.OnFocusChangeListener
{
    private final MyBarActivity activity;

    public MyBarSearchFocusListener(MyBarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusCleared()
    {
        activity.appBar.setVisibility(View.VISIBLE);

        // The search background and search view move up 220 pixels together in one millisecond; keep
        // both offsets equal.
        activity.searchBackground.animate().translationY(-220).setDuration(1);
        activity.searchView.animate().translationY(-220).setDuration(1);

        activity.searchView.clearQuery();
    }

    @Override
    public void onFocus()
    {

    }
}
