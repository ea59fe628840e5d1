/*
 * Application subclass that prepares process-wide state at startup: it publishes the application
 * context statically and sets up logging, crash reporting, analytics and the version name.
 */
package hu.garvetro.cflow;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.debug.CFLog;

import org.acra.ACRA;

public class CocktailFlow extends Application {
	public static Context APPLICATION;
	public static String APP_VERSION_NAME;
	public static final boolean DEVELOPMENT_MODE = BuildConfig.DEBUG;
	public static boolean shown = false;

	public CocktailFlow() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Other classes read this static context, so it is set before anything else.
		APPLICATION = getApplicationContext();
		CFLog.setLevel(Integer.MAX_VALUE);
		// DEVELOPMENT_MODE mirrors BuildConfig.DEBUG, which is false, so ACRA is initialised on
		// every start.
		if (!DEVELOPMENT_MODE)
			ACRA.init(this);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "FLURRY_API_KEY");
		try {
			APP_VERSION_NAME = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
