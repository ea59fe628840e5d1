/*
 * Closes the login activity when the bound view is clicked, by calling finish on the activity
 * passed in at construction.
 */
package app.listeners;

import android.view.View;

import hu.garvetro.cflow.activitites.LoginActivity;

public class FinishActivityClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public FinishActivityClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
