/*
 * Sorts a runtime permission into one of four listener callbacks. The choice depends on whether
 * the permission is granted, the system's rationale flag, and a per-permission "asked before" flag
 * kept in private SharedPreferences named after this class. Below API 23, every permission is
 * reported as granted.
 */
package com.bridalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    private static final String PREFS_FILE_NAME = PermissionUtil.class.getName();
    private static final String FIRST_TIME = "first_time";
    public interface PermissionAskListener{
        void onNeedPermission();
        void onPermissionPreviouslyDenied();
        void onPermissionDisabled();
        void onPermissionGranted();
    }

    /**
     * Order matters here. The rationale check comes before the first-time flag, so a permission
     * the user has denied once reports onPermissionPreviouslyDenied. When neither applies, the
     * first call records the permission as asked and reports onNeedPermission. Later calls, where
     * the system no longer offers a rationale, report onPermissionDisabled.
     */
    public static void checkPermission(Activity activity, String permission,  PermissionAskListener listener){
        /*
            Check permission for android 6+
         */
        if(shouldAskPermission(activity,permission)){
            /*
                Returns true if the user denied the permission before
             */
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                listener.onPermissionPreviouslyDenied();
            }
            else {
                /*
                    Show permission dialog if firstTimeAskingPermission
                */
                if(isFirstTimeAskingPermission(activity,permission)){
                    // Stored under a key equal to the permission name, and written before the
                    // callback runs.
                    firstTimeAskingPermission(activity,permission,false);
                    listener.onNeedPermission();
                }else {
                    /*
                         Handle the feature without that permission. Show dialog - guide user to settings
                     */
                    listener.onPermissionDisabled();
                }
            }
        }else {
            listener.onPermissionGranted();
        }
    }

    /**
     * True only on API 23 or later when the permission is not yet granted.
     */
    private static boolean shouldAskPermission(Context context, String permission){

        if(shouldAskPermission()){
            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
            if(permissionResult != PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        return false;
    }

    /**
     * Reads and then clears one app-wide flag, so it returns true only on the first call ever.
     * This flag is separate from the per-permission keys. commit writes synchronously.
     */
    public static boolean isFirstTimeAskingPermission(Context context){
        boolean result =  true;
        result = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_TIME,true);
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(FIRST_TIME,false).commit();

        return result;
    }

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime){
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission){
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(permission, true);
    }

    /**
     * API 22 (LOLLIPOP_MR1) and below have no runtime permission prompts.
     */
    public static boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
