/*
 * Starts the device's mail app as a new task when the view is clicked; if it cannot be started,
 * the exception goes to Crashlytics instead of being thrown.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import hu.garvetro.cflow.activitites.LoginActivity;

/**
 * Opens the default mail app, where the login code has been sent.
 */
public class OpenEmailAppClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public OpenEmailAppClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ACTION_MAIN with the email category opens the mail app itself, not a compose screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
