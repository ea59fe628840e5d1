package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the C2DM client library (Android Cloud to Device Messaging, shut down and not served
 * by any registry): asks the Google services package for a registration and keeps the id in prefs.
 */
public class C2DMessaging {
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String PREFERENCE = "com.google.android.c2dm";
    private static final String REGISTRATION_ID = "dm_registration";

    public static void register(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    public static void unregister(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(REGISTRATION_ID, registrationId).apply();
    }
}
