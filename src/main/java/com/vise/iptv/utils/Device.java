/*
 * Holds a process-wide snapshot of display properties in static fields, filled in by
 * initScreenSize from an Activity's window metrics and read by other code, such as
 * DisplayUtils.pixelsToDp through density. Until initScreenSize runs, the fields keep their
 * defaults, so density is 0 and numChannelItem is 4. The stored values reflect the window at the
 * moment of the call and do not update on their own.
 */
package com.vise.iptv.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class Device {
    public static int deviceType;
    public static String deviceVendor;
    public static int orientation;
    public static float density;
    public static int apiLevel;
    public static int dpi;
    public static int cpuType = -1;
    public static String packageName;
    public static int width;
    public static int height;
    public static int numChannelItem = 4;
    public static int statusHeight;
    public static boolean bDebug = true;


    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when no status_bar_height dimension exists, so the method then
        // returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void initScreenSize(Activity activity) {
        if (DisplayUtils.isTablet(activity))
            Device.deviceType = Constants.DEVICE_TABLE;
        else
            Device.deviceType = Constants.DEVICE_PHONE;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Device.density = outMetrics.density;
        Device.dpi = outMetrics.densityDpi;
        Device.width = outMetrics.widthPixels;
        Device.height = outMetrics.heightPixels;

        if (Device.width > Device.height)
            Device.orientation = Constants.ORIENTATION_LAND;
        else
            Device.orientation = Constants.ORIENTATION_PORT;
        Device.statusHeight = getStatusBarHeight(activity);
        // Replaces the default of 4 with the count computed from the physical screen width.
        Device.numChannelItem = DisplayUtils.getNumberOfChannelRow(activity);
    }
}
