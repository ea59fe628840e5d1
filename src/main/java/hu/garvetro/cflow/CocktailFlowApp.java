/*
 * Runs once per process start as the Application and wires up process-wide singletons before any
 * screen opens. It turns on Firebase offline persistence, counts the session and hands the
 * application context to the sync, data and billing managers. It then fills the data store with
 * the screen size, version code and measurement unit, opens the Room database and starts a
 * background local-data loader. Steps inside the try stop at the first exception, but translation
 * registration and the Play billing connection always run afterwards.
 */
package hu.garvetro.cflow;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.FirebaseDatabase;

import common.util.text.format.StringFormatter;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.LocalDataLoader;
import app.billing.LocalizedStrings;
import app.billing.PurchaseRestorer;
import app.billing.SyncManager;

import net.danlew.android.joda.JodaTimeAndroid;

import hu.garvetro.cflow.models.room.AppDatabase;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocktailFlowApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Install the bundled time zone provider once and follow time zone changes
        JodaTimeAndroid.init(this);
        // Firebase accepts this only before the database instance is used for anything else, so it
        // comes ahead of every manager set up below.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        // onCreate runs once per process, so the stored count grows by one on each cold start, not
        // each time an activity opens.
        AppPreferences.getInstance().incrementSessionNum(this);
        AnalyticsTracker.getInstance().init(this);
        // Managers get the Application itself as their context, and it lives as long as the
        // process.
        SyncManager.getInstance().context = this;
        AppDataStore dataStore = AppDataStore.getInstance();
        dataStore.context = this;
        try {
            WindowManager windowManager = (WindowManager) dataStore.context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            AppDataStore.screenWidth = size.x;
            AppDataStore.screenHeight = size.y;
            // Both sides must fit: 480x854 or 480x800 sets the flag, while 480x960 or 720x1280
            // leaves it untouched.
            if (AppDataStore.screenWidth <= 480 && AppDataStore.screenHeight <= 854) {
                AppDataStore.lowDensity = true;
            }
            AppDataStore.versionCode = dataStore.context.getPackageManager().getPackageInfo(dataStore.context.getPackageName(), 0).versionCode;
            dataStore.cocktailPage = AppPreferences.getInstance().getMeasurementUnit(dataStore.context);
            // No stored unit system yet: derive it from the locale
            if (dataStore.cocktailPage == -1) {
                // Country "US" picks 0 and any other country, including an empty one, picks 1. The
                // choice is stored, so later launches skip this branch.
                if (Locale.getDefault().getCountry().equals("US")) {
                    dataStore.cocktailPage = 0;
                } else {
                    dataStore.cocktailPage = 1;
                }
                AppPreferences.getInstance().setMeasurementUnit(dataStore.context, dataStore.cocktailPage);
            }
            dataStore.database = AppDatabase.getInstance(this);
            dataStore.restoreSyncedSets();
            dataStore.initDatabaseListeners();
            // This loader runs on its own thread alongside the content and settings loading, so it
            // must not depend on their results. It starts after initDatabaseListeners has reset the
            // cocktails table, so the own cocktails it adds stay.
            ExecutorService localLoader = Executors.newSingleThreadScheduledExecutor();
            localLoader.execute(new LocalDataLoader(dataStore));
            // shutdown lets the queued loader finish, and the executor's thread then ends instead
            // of idling.
            localLoader.shutdown();
            dataStore.initLanguages();
            dataStore.ensureAuthentication();
        } catch (Exception e) {
            Log.e("CocktailFlowApp", StringFormatter.builderOf("DataHandler init exception ").append(e.getMessage()).toString(), e);
        }
        // This sits outside the try, so translations are registered even when data setup failed.
        LocalizedStrings.getInstance().registerTranslations();

        BillingManager billingManager = BillingManager.getInstance();
        billingManager.context = this;
        // billingManager is the client's listener for purchase updates.
        BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(billingManager).build();
        billingManager.billingClient = billingClient;
        // The client is stored on the manager before the connection starts, so it is in place
        // whenever the setup callback runs.
        PurchaseRestorer setupListener = new PurchaseRestorer(billingManager);
        // Connect to the Play billing service
        billingClient.startConnection(setupListener);
    }
}
