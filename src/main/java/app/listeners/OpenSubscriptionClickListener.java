package app.listeners;

import android.content.Intent;
import android.view.View;

import hu.garvetro.cflow.activitites.LoginActivity;
import hu.garvetro.cflow.activitites.SubscriptionActivity;

public class OpenSubscriptionClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public OpenSubscriptionClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing first takes the login screen off the back stack, so going back from
        // subscriptions does not return to it.
        activity.finish();
        Intent i = new Intent(activity, SubscriptionActivity.class);
        activity.startActivity(i);
    }
}
