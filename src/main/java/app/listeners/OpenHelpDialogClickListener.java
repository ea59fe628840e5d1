package app.listeners;

import android.view.View;

import app.mybar.dialog.LoginHelpDialog;
import hu.garvetro.cflow.activitites.LoginActivity;

/**
 * Creates a new LoginHelpDialog on each click and passes it activity.getSupportFragmentManager() and the tag "dialog".
 */
public class OpenHelpDialogClickListener implements View.OnClickListener {
        public final LoginActivity activity;

        public OpenHelpDialogClickListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            LoginHelpDialog dialogFragment = new LoginHelpDialog();
            dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
    }
}
