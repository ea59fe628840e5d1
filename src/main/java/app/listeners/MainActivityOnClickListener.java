/*
 * Shows the no-connection snackbar on the main screen on each click, by calling MainActivity's
 * static helper with true as its second argument.
 */
package app.listeners;

import android.view.View;

import hu.garvetro.cflow.activitites.MainActivity;

public class MainActivityOnClickListener implements View.OnClickListener
{
    private final MainActivity mainActivity;

    public MainActivityOnClickListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v)
    {
        MainActivity.showNoConnectionSnackbar(mainActivity, true);
    }
}
