/*
 * Holds app-wide settings as mutable statics that init fills in at startup from device
 * capabilities and shared preferences. It also creates the app and recording directories. init
 * must run before code reads appPath, decodingType or PATH_RECORDING_FOLDER, because appPath
 * starts empty and the others start at their defaults.
 */
package com.vise.iptv.utils;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.bridalio.core.Command;
import com.vise.iptv.manager.SharePreManager;
import com.vise.iptv.view.FirstActivity;

import java.io.File;

public class Global {
  public static Command nextCommand;
  public static String PATH_RECORDING_FOLDER;
  public static String FOLDER_RECORDING = "IPTV Player/Recording";
  /**
   * Captured when the class loads, before init changes Constants.DEFAULT_DECODING; init then
   * reassigns it from preferences, using the newly detected default as the fallback.
   */
  public static int decodingType = Constants.DEFAULT_DECODING;
  public static String appDirName = "IPTV Player";
  public static String appPath = "";
  public static int current_id;
  public static int zoomType = 2;
  public static int connectionTimeout = 120;
  public static String VERSION_NAME = "";
  public static String VERSION_CODE = "";
  public static String currentRTMFP_link;
  public static boolean automaticallyLogin = true;
  public static boolean bShowRegister = true;

  public static void createAppDirectory() {
    File file = new File(appPath);
    if (!file.exists()) {
      file.mkdirs();
    }
  }

  public static void init(FirstActivity context) {
    // 0: hardware, 1: software with OpenGL ES 2.0, 2: software without OpenGL
    if (Tools.isHardwareDecodeAvailable()) {
      Constants.DEFAULT_DECODING = 0;
    } else {
      if (Tools.isOpenGL20Available(context)) {
        Constants.DEFAULT_DECODING = 1;
      } else {
        Constants.DEFAULT_DECODING = 2;
      }
    }

    zoomType = (int) Tools.getSharedPreferences(context, "16",
        2);
    decodingType = (int) Tools.getSharedPreferences(context, "15",
        Constants.DEFAULT_DECODING);
    automaticallyLogin = (boolean) Tools.getSharedPreferences(context,
        "103", true);
    bShowRegister = (boolean) Tools.getSharedPreferences(context,
        "105", true);
    // Joins the EXTERNAL_STORAGE environment path with appDirName, giving for example
    // <storage>/IPTV Player; createAppDirectory depends on this being set first.
    appPath = new File(System.getenv("EXTERNAL_STORAGE")) + "/" + appDirName;
    createAppDirectory();
    try {
      VERSION_NAME = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    VERSION_CODE = Tools.getVersionCode(context) + "";

    File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_RECORDING);
    if (!folder.exists()) {
      folder.mkdirs();
    }
    // A saved recording folder takes priority. Otherwise the default folder path plus a trailing
    // slash is used. The result is saved back so later runs read the same value.
    PATH_RECORDING_FOLDER = SharePreManager.getInstant().get(context, "recording folder", null);
    if (PATH_RECORDING_FOLDER == null) {
      PATH_RECORDING_FOLDER = folder.getPath() + "/";
    }
    SharePreManager.getInstant().save(context, "recording folder", PATH_RECORDING_FOLDER);
  }

}
