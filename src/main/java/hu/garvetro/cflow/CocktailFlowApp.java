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

import c.a.a.a.f_2;
import c.a.a.a.n;

import c.a.b.a.StringFormatter;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.LocalDataLoader;
import app.billing.LocalizedStrings;
import app.billing.PurchaseRestorer;
import app.billing.SyncManager;

import g.a.a.a.a_2;
import g.a.a.a.d_2;
import g.a.a.a.e_2;

import hu.garvetro.cflow.models.room.AppDatabase;

import j.b.a.g_2;
import j.b.a.k_2;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Startup order matters: each singleton gets its context before any loading that reads it, and
 * billing setup runs last.
 */
public class CocktailFlowApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Install the bundled time zone provider once and follow time zone changes
        if (!a_2.a) {
            // The flag is set before the work, so this block runs at most once per process even if
            // installing the provider throws.
            a_2.a = true;
            try {
                d_2 zoneInfoProvider = new d_2(this);
                SecurityManager securityManager = System.getSecurityManager();
                // The permission is checked only when a security manager is installed; a denial
                // throws before the provider is set.
                if (securityManager != null) {
                    securityManager.checkPermission(new k_2("DateTimeZone.setProvider"));
                }
                g_2.a(zoneInfoProvider);
                g_2.e.set(zoneInfoProvider);
            } catch (IOException e) {
                // Missing zone data stops startup instead of running on without a provider.
                throw new RuntimeException("Could not read ZoneInfoMap. You are probably using Proguard wrong.", e);
            }
            getApplicationContext()
                    .registerReceiver(new e_2(), new IntentFilter("android.intent.action.TIMEZONE_CHANGED"));
        }
        c.f.b.f.e_2.b().a(true);
        AppPreferences.getInstance().incrementSessionNum(this);
        AnalyticsTracker.getInstance().init(this);
        SyncManager.getInstance().context = this;
        AppDataStore dataStore = AppDataStore.getInstance();
        dataStore.context = this;
        try {
            WindowManager windowManager = (WindowManager) dataStore.context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            AppDataStore.screenWidth = size.x;
            AppDataStore.screenHeight = size.y;
            // Small only when both sides fit within 480x854, so 480x800 counts but 540x960 does
            // not.
            if (AppDataStore.screenWidth <= 480 && AppDataStore.screenHeight <= 854) {
                AppDataStore.isSmallScreen = true;
            }
            dataStore.applyScreenSize();
            AppDataStore.versionCode = dataStore.context.getPackageManager().getPackageInfo(dataStore.context.getPackageName(), 0).versionCode;
            dataStore.unitSystem = AppPreferences.getInstance().getUnitSystem(dataStore.context);
            // No stored unit system yet: derive it from the locale
            if (dataStore.unitSystem == -1) {
                if (Locale.getDefault().getCountry().equals("US")) {
                    dataStore.unitSystem = 0;
                } else {
                    dataStore.unitSystem = 1;
                }
                AppPreferences.getInstance().setUnitSystem(dataStore.context, dataStore.unitSystem);
            }
            dataStore.database = AppDatabase.getInstance(this);
            dataStore.loadDatabase();
            // This loader runs on its own thread alongside loadContent and loadSettings, so it
            // must not depend on their results.
            Executors.newSingleThreadScheduledExecutor().execute(new LocalDataLoader(dataStore));
            dataStore.loadContent();
            dataStore.loadSettings();
        } catch (Exception e) {
            StringFormatter.builderOf("DataHandler init exception ").append(e.getMessage()).toString();
        }
        LocalizedStrings.getInstance().registerTranslations();

        BillingManager billingManager = BillingManager.getInstance();
        billingManager.context = this;
        f_2 billingClient = new f_2(this, 0, 0, true, billingManager);
        billingManager.billingClient = billingClient;
        PurchaseRestorer setupListener = new PurchaseRestorer(billingManager);
        // Connect to the Play billing service
        if (billingClient.b()) {
            c.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(n.j);
        } else {
            // The states are read from the log messages: 1 is connecting and 3 is closed. Any
            // other state starts a new connection.
            int clientState = billingClient.a;
            if (clientState == 1) {
                c.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.a(n.c_4);
            } else if (clientState == 3) {
                c.a.a.b.a_2.c("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupListener.a(n.k);
            } else {
                billingClient.a = 1;
                c.a.a.a.a_2 broadcastManager = billingClient.d;
                c.a.a.a.a_2.b_2 receiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // This flag keeps the purchases receiver from being registered twice.
                if (!receiver.b) {
                    receiverContext.registerReceiver(receiver, filter);
                    receiver.b = true;
                }
                c.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                billingClient.i = billingClient.new c_2(setupListener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
                // Only the first resolved service is tried, and only if it belongs to
                // com.android.vending and has a class name.
                if (services != null && !services.isEmpty()) {
                    ResolveInfo info = services.get(0);
                    ServiceInfo serviceInfo = info.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = info.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                            // and the listener is notified later through the connection object.
                            if (billingClient.e.bindService(explicitIntent, billingClient.i, 1)) {
                                c.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            Log.isLoggable("BillingClient", 5);
                        } else {
                            Log.isLoggable("BillingClient", 5);
                        }
                    }
                }
                // Every failed path ends here: the state goes back to 0 so a later attempt can
                // start, and the listener gets the unavailable result.
                billingClient.a = 0;
                c.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
                setupListener.a(n.b);
            }
        }
    }
}
