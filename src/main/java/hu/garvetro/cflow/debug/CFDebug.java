/*
 * Routes debug-menu actions and provides small debugging helpers. initDebugMenu inflates the debug
 * menu. onOptionsItemSelected handles its items: one starts the CFHeapDebug heap collector with a
 * 1000 ms period, one stops it, and one logs the updated packages from PackageManager. The helpers
 * format key=value text and read a whole stream into a string.
 */
package hu.garvetro.cflow.debug;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.common.base.Joiner;

import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.model.PackageInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;

public final class CFDebug {
	private CFDebug() {
	}

	/**
	 * Returns true for the three debug entries and false for any other item, so the caller can
	 * hand that item on.
	 */
	public static boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_debug_memcollect: {
			CFHeapDebug.startDaemonCollector(1000);
			break;
		}

		case R.id.menu_debug_memstat: {
			CFHeapDebug.stopDaemonCollector();
			break;
		}
		case R.id.menu_debug_dummy: {
			Collection<PackageInfo> updates = PackageManager.i().getUpdatedPackages();
			if (updates != null) {
				CFLog.i("CocktailFlow", String.format("Updated packages: %s", Joiner.on(",").join(updates)));
			}
			break;
		}
		default: {
			result = false;
		}
		}

		return result;
	}

	public static String keyValue(String key, Object o) {
		return String.format("%s=%s", key.trim(), o.toString());
	}

	public static boolean initDebugMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.debug_menu, menu);
		return true;
	}

	/**
	 * Decodes the stream as UTF-16 in 1024-char chunks and closes the stream even when reading
	 * fails. A null stream yields an empty string.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {

		String result = "";

		if (is != null) {
			@SuppressWarnings("resource")
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-16"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			result = writer.toString();
		}
		return result;
	}
}
