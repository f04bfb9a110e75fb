package com.bridalio.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * Logical density of the activity's display, e.g. 2.0 on an xhdpi screen.
     */
    public static float densityScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }
}
