/*
 * Handles cloud-to-device messaging callbacks from the base receiver, which is built with a fixed
 * sender id. On registration the new id is stored locally and then sent to the server together
 * with the device's unique id from preferences. Incoming messages become a status-bar notification
 * only while the user's notification setting is on, and tapping it brings HomeActivity forward.
 * Unregistration and errors are only logged.
 */
package hu.garvetro.cflow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;

import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.service.DeviceRegister;
import hu.garvetro.cflow.ui.HomeActivity;
import hu.garvetro.cflow.util.Prefs;

/**
 * C2DM registration and message receiver.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

    private final static boolean LOCAL_LOGD = false;

    private final static boolean LOCAL_LOGV = false;

    private final static String TAG = "CF-C2DMReceiver";

    private final static String SENDER_ID = "sender@cocktails.example";

    public C2DMReceiver() {
        super(SENDER_ID);
        CFLog.i(TAG, "C2DMReceiver created");
    }

    /**
     * Called when a registration token has been received.
     */
    @Override
    public void onRegistered(Context context, String registrationId) {
        // The id is stored locally first and then reported; the unique id defaults to an empty
        // string when the preference was never written.
        C2DMessaging.setRegistrationId(getApplicationContext(), registrationId);
        DeviceRegister.registerWithServer(
                registrationId, hu.garvetro.cflow.util.Prefs
                        .getPrefs(getApplicationContext()).getString(
                                "cocktailflow.uniqueid", ""));
    }

    /**
     * Called when the device has been unregistered.
     */
    @Override
    public void onUnregistered(Context context) {
        CFLog.i(TAG, "Unregistered");
    }

    /**
     * Called when a C2DM error has been reported.
     */
    @Override
    public void onError(Context context, String errorId) {
        CFLog.w(TAG, "ErrorID: ".concat(errorId.toString()));
    }

    /**
     * Called when a cloud message has been received; shows a notification
     * if notifications are enabled.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        extras.getString("collapse_key");

        boolean enabled = Prefs.getNotificationSetting(getApplicationContext());
        // When the setting is off the message is dropped; otherwise the raw payload string becomes
        // the notification's ticker, title and body.
        if(enabled){
        	notification(context,(String)extras.get("payload"));
        }
    }

    private Notification notification(Context context,String str) {

        String ns = Context.NOTIFICATION_SERVICE;

        NotificationManager mNotificationManager =(NotificationManager) getSystemService(ns);

    final Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.notification).setTicker(str).setWhen(System.currentTimeMillis()).setContentTitle(str).setContentText(str).build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        final Intent notificationIntent = new Intent(getApplicationContext(),HomeActivity.class);
        // Together these flags reuse a HomeActivity already on the task stack and finish anything
        // above it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.contentIntent = contentIntent;
        // The fixed id of 0 makes each new message replace the previous notification rather than
        // add another.
        mNotificationManager.notify(0, notification);  

    	return notification;
    }
}
