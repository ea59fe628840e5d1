/*
 * Runs startup work on a background thread while the splash layout is shown, then opens
 * HomeActivity and finishes itself. The "db" preference picks the path. On the first run,
 * firstInit sets the platform, creates a cabinet, stores its id with a random unique id and the
 * flag, and reads the CPU speed. On later runs, init reloads the database, the my-bar state, the
 * dictionary and billing.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.DeviceType;
import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.mybar.DBPersistentMyBarSpvs;
import hu.garvetro.cflow.service.BillingServiceV3;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.Prefs;

import java.util.UUID;

public class SplashScreen extends Activity {
	private static final String TAG = CFLog.generateTAG(SplashScreen.class);
	/**
	 * Stays null when no benchmark ran or the CPU speed could not be read; firstInit sets it on
	 * the worker thread and onPostExecute reads it.
	 */
	private Boolean benchMarkResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		new AppInit().execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
	}

	private class AppInit extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Only firstInit writes the "db" flag, so every launch after a finished first run
			// takes the init path.
			boolean initialized = Prefs.getPrefs(
					getApplicationContext()).getBoolean("db", false);

			if (!initialized) {
				firstInit();
			} else {
				init();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(SplashScreen.this, HomeActivity.class);
			// The extra is added only when a result exists, so HomeActivity can tell "not
			// measured" apart from false.
			if (benchMarkResult != null) {
				i.putExtra("cocktailflow.benchmarkresult", (boolean) benchMarkResult);
			}
			startActivity(i);
			// Finishing removes the splash screen from the back stack.
			SplashScreen.this.finish();
		}
	};

	private void firstInit() {

		Prefs.setUserPlatform(DeviceType.identify());

		CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		Dictionary.i().update(getApplicationContext());

		String uniqueID = UUID.randomUUID().toString();
		String cabinetId = db.createCabinet("My Cabinet");
		// commit writes synchronously; this runs on the AsyncTask worker thread.
		Prefs.getPrefs(getApplicationContext()).edit()
				.putString("cabinetname", cabinetId)
				.putBoolean("db", true)
				.putString("cocktailflow.uniqueid", uniqueID).commit();

		DBPersistentMyBarSpvs.instance().init(getApplicationContext());

		// loading billing services
		BillingServiceV3.init(SplashScreen.this);

		// calculating benchmark result
		int maxFreq = CFUtil.readCPUSpeed();
		if (maxFreq != -1) {
			// readCPUSpeed gives -1 when the speed cannot be read; any other value is compared
			// with 705, so 600 gives false and 705 gives true.
			benchMarkResult = (maxFreq >= 705) ? true : false;
		} else {
			benchMarkResult = null;
		}

	}

	private void init() {
		CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		CFLog.v(TAG, db.toString());

		DBPersistentMyBarSpvs.instance().init(
				getApplicationContext());
		Dictionary.i().update(getApplicationContext());

		// loading billing services
		BillingServiceV3.init(SplashScreen.this);

	}

	/**
	 * Runs the startup task again when its dialog button is pressed.
	 */
	public class DevelopmentModeOnClickListener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new AppInit().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the BillingServiceV3.init call made during startup.
		BillingServiceV3.disposeHandler();

	}
}
