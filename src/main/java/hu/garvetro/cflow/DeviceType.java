/*
 * Classifies the device by display density into one of two platform tags and maps each tag to a
 * bundled database file name. identify reads the metrics through CocktailFlow.APPLICATION, so it
 * only works after the application has started, and it also records the density that getScreenSize
 * later returns.
 */
package hu.garvetro.cflow;

import android.content.Context;
import android.util.DisplayMetrics;

import hu.garvetro.cflow.debug.CFLog;

public class DeviceType {

	public static final int SCREEN_SMALL = 1;
	public static final int SCREEN_LARGE = 2;
	private static final String PLATFORM_LOWRES = "ANDROIDLOWRES";
	private static final String PLATFORM_HIGHRES = "ANDROID";
	private static final String DB_NAME_HIGHRES = "cfdb_hires";
	private static final String DB_NAME_LOWRES = "cfdb_lores";
	private static final int LIMIT_WIDTH = 475;
	private static final int LIMIT_HEIGHT = 790;
	/**
	 * Starts at SCREEN_LARGE (2.0) and is overwritten with the raw display density by identify.
	 */
	private static float mScreenSize = SCREEN_LARGE;
	private static final String TAG = CFLog.generateTAG(DeviceType.class);

	public static float getScreenSize() {
		return mScreenSize;
	}

	/**
	 * @return The Platform tag.
	 */
	public static String identify() {
		Context context = CocktailFlow.APPLICATION;
		String result = PLATFORM_HIGHRES;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mScreenSize = metrics.density;
		// Densities above 1, such as 1.5 or 2.0, give the high-res tag; 1.0 or lower, such as
		// 0.75, give the low-res tag.
		if (metrics.density > 1) {
			result = PLATFORM_HIGHRES;
		} else if (metrics.density <= 1) {
			result = PLATFORM_LOWRES;
		} else {
			CFLog.w(TAG, String
					.format(
							"Unknown screen parameters. Platform is set to %d. width=%d, height=%d",
							mScreenSize, metrics.widthPixels,
							metrics.heightPixels));
		}
		return result;
	}

	/**
	 * @param platformId
	 *            {@link DeviceType#PLATFORM_LOWRES} or
	 *            {@link DeviceType#PLATFORM_HIGHRES}
	 * @return The appropriate database file name.
	 * @throws IllegalStateException
	 *             If an unrecognized platform is specified.
	 */
	public static String getDBName(String platformId) {
		// The argument is used as a regular expression that must match the whole constant, so
		// "ANDROID" selects only the high-res name because it does not match all of
		// "ANDROIDLOWRES".
		if (PLATFORM_HIGHRES.matches(platformId)) {
			return DB_NAME_HIGHRES;
		} else if (PLATFORM_LOWRES.matches(platformId)) {
			return DB_NAME_LOWRES;
		} else {
			throw new IllegalStateException(String.format(
					"'%s' is not recognized as a valid platform.", platformId));
		}
	}

}
