package app.ui.toggle;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A class with density utilities
 */
public class DensityUtil {

    public static float density = Float.MIN_VALUE;

    /**
     * Converts dps to pixels
     *
     * @param context context
     * @param dp density point
     * @return pixel value
     */
    public static int dpToPx(Context context, int dp) {
        // Read once from the first context, then cached; Float.MIN_VALUE marks it unread.
        if(density == Float.MIN_VALUE) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = (float) metrics.densityDpi;
        }

        // Density 320 and dp 10 give 2.0 × 10 = 20 px.
        float px = (density / 160f) * dp;
        return Math.round(px);
    }
}
