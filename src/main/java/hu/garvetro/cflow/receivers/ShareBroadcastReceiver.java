package hu.garvetro.cflow.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.billing.AnalyticsTracker;
import app.billing.Session;

/**
 * Told by the share chooser which app the user picked; logs it with what was being shared.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName target = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (target != null) {
            AnalyticsTracker.getInstance().logShareOptionPicked(Session.getInstance().token, target.getPackageName());
        }
    }
}
