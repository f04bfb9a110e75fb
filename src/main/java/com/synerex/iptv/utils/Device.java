/*
 * Caches screen size, density, orientation and device kind in static fields that initScreenSize
 * fills from an Activity; until it runs, they keep their defaults or the initial values shown.
 */
package com.synerex.iptv.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class Device {
    public static boolean bDebug = true;
    public static String packageName;
    public static int cpuType = -1;
    public static String deviceVendor;
    public static float density;
    public static int dpi;
    public static int deviceType;

    public static int width;
    public static int height;

    public static int statusHeight;

    public static int apiLevel;
    public static int orientation;

    public static int numChannelItem = 4;

    /**
     * Call this before reading the fields; e.g. a 1920x1080 display sets orientation 1, and a
     * square one sets 0 because the width test is strict.
     */
    public static void initScreenSize(Activity activity) {


        if (DisplayUtils.isTablet(activity)) {
            deviceType = 1;
        } else {
            deviceType = 0;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();


        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = outMetrics.density;
        dpi = outMetrics.densityDpi;

        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        if (width > height) {
            orientation = 1;
        } else {
            orientation = 0;
        }

        statusHeight = getStatusBarHeight(activity);
        numChannelItem = DisplayUtils.getNumberOfChannelRow(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when it is
        // absent, which leaves the result at 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
