/*
 * Forwards messages to android.util.Log under the fixed tag LIVE_MEDIA at debug, error, warning
 * and info levels; null messages, and all calls while Device.bDebug is false, are dropped.
 */
package com.synerex.iptv.utils;

/**
 * Print the log
 *
 */
public class Log {

  public static final String tag = "LIVE_MEDIA";

  public static void d(String msg) {
    if (Device.bDebug && msg != null) {
      android.util.Log.d(tag, msg);
    }
  }

  public static void e(String msg) {
    if (Device.bDebug && msg != null) {
      android.util.Log.e(tag, msg);
    }
  }

  public static void w(String msg) {
    if (Device.bDebug && msg != null) {
      android.util.Log.w(tag, msg);
    }
  }

  public static void i(String msg) {
    if (Device.bDebug && msg != null) {
      android.util.Log.i(tag, msg);
    }
  }
}
