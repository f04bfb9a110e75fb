/*
 * Holds process-wide settings and paths as mutable static fields that init fills in from the first
 * activity. init picks Constants.DEFAULT_DECODING from device capabilities before reading
 * preferences, so decodingType falls back to that detected value. It also builds appPath from the
 * EXTERNAL_STORAGE environment variable, creates the app and recording directories, and stores
 * version info. Readers of appPath or PATH_RECORDING_FOLDER depend on init having run first.
 */
package com.synerex.iptv.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.bridalio.core.Command;
import com.synerex.iptv.manager.SharePreManager;
import com.synerex.iptv.view.FirstActivity;

import java.io.File;

public class Global {
    public static String appPath = "";
    public static String appDirName = "IPTV Player";
    public static String FOLDER_RECORDING = appDirName + "/Recording";
    public static String PATH_RECORDING_FOLDER;

    public static int current_id = 0;
    /**
     * Takes the class-load value of Constants.DEFAULT_DECODING; init overwrites it from
     * preferences.
     */
    public static int decodingType = Constants.DEFAULT_DECODING;
    public static int zoomType = 2;

    //Version
    public static String VERSION_NAME = "";
    public static String VERSION_CODE = "";

    public static boolean automaticallyLogin = true;
    public static boolean bShowRegister = true;
    public static int connectionTimeout = 120;
    //Stream url
    public static String currentRTMFP_link = null;
    public static Command nextCommand = null;

    /**
     * Sets the default decoding to 0 when hardware decoding is available, otherwise 1 if
     * Tools.isOpenGL20Available, otherwise 2.
     */
    public static void init(FirstActivity activity) {
        //Check hardware decode available
        if (Tools.isHardwareDecodeAvailable()) {
            Constants.DEFAULT_DECODING = 0;
        } else {
            if (Tools.isOpenGL20Available(activity)) {
                Constants.DEFAULT_DECODING = 1;
            } else {
                Constants.DEFAULT_DECODING = 2;
            }
        }
        zoomType = (int) Tools.getSharedPreferences(activity, "16", 2);
        decodingType = (int) Tools.getSharedPreferences(activity, "15", Constants.DEFAULT_DECODING);
        automaticallyLogin = (boolean) Tools.getSharedPreferences(activity, "103", true);
        bShowRegister = (boolean) Tools.getSharedPreferences(activity, "105", true);
        // If EXTERNAL_STORAGE is unset, getenv returns null and new File(null) throws
        // NullPointerException.
        String envExternalStorage = System.getenv("EXTERNAL_STORAGE");
        File appDir = new File(envExternalStorage);
        appPath = appDir + "/" + appDirName;
        //Make directory
        Global.createAppDirectory();
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            Global.VERSION_NAME = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Global.VERSION_CODE = Tools.getVersionCode(activity) + "";
        File fileRecording = new File(Environment.getExternalStorageDirectory(), FOLDER_RECORDING);
        if (!fileRecording.exists()) {
            fileRecording.mkdirs();
        }
        //Save recording path
        String recording_path = SharePreManager.getInstant().get(activity, "recording folder", null);
        // A saved recording folder takes precedence. The default path with its trailing "/" is
        // used only when none is stored, and it is then persisted below.
        if (recording_path == null) {
            recording_path = fileRecording.getPath() + "/";
        }
        PATH_RECORDING_FOLDER = recording_path;
        SharePreManager.getInstant().save(activity, "recording folder", recording_path);
    }

    /**
     * Create a directory in the sdcard for storing data
     */
    public static void createAppDirectory() {
        File path = new File(appPath);
        if (!path.exists()) {
            // mkdirs also creates any missing parent directories.
            path.mkdirs();
        }
    }
}
