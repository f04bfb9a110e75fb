/*
 * Static Android helpers grouped loosely by purpose: reading package and device facts, storing
 * key-value pairs in SharedPreferences, launching share, email and browser intents, formatting
 * times and time zones, parsing path names, and hashing. The methods are independent and do not
 * call each other in any required order. The state they share is the preference files: the
 * overloads without a file name always use "share_reference_file", and a value must be read back
 * with a default of the same type it was written with. Several date helpers parse "yyyy-MM-dd
 * HH:mm:ss" text, and the day count from timeStreamOnline is the kind of value dayToDate turns
 * into words.
 */
package com.synerex.iptv.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Reads the debuggable flag from this app's own package info; if the package lookup fails, the
     * trace is printed and false is returned.
     */
    public static boolean isDebugger(Context ctx) {
        boolean isDebug = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            isDebug = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    /**
     * True only when an active network exists and reports both available and connected; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean checkInternetConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * File.exists is true for directories as well as files, so this does not tell the two apart.
     */
    public static boolean hasFile(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Draws uniformly from min to max inclusive (nextInt(max - min + 1) gives 0..max-min, then min
     * is added, so 1..3 uses nextInt(3)) and redraws until the number is not in data; data must
     * leave at least one value in the range free, or the loop keeps drawing.
     */
    public int generateRandom(int min, int max, ArrayList<Integer> data) {
        Random rand = new Random();
        int number = rand.nextInt(max - min + 1) + min;

        while (data.contains(number))
            number = rand.nextInt(max - min + 1) + min;

        return number;
    }

    /**
     * getIdentifier looks the name up in this app's package and returns 0 when no resource of that
     * name and type exists.
     */
    public static int convertToResID(Context context, String imageIdentifier, String resourceType){
        return context.getResources().getIdentifier(
                imageIdentifier, resourceType, context.getPackageName());
    }

    /**
     * Offers one fixed JPEG file path to any app that handles ACTION_SEND, through a chooser
     * titled "Share to...".
     */
    public static void share(Activity act) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File("/mnt/sdcard/bluetooth/abc.jpg"));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        act.startActivity(Intent.createChooser(intent, "Share to..."));
    }

    /**
     * Writes into the default file "share_reference_file". A null value returns before the file is
     * opened; a value of any other type, such as Long, matches no branch, so commit stores nothing
     * new. commit writes synchronously on the calling thread.
     */
    public static void setSharedPreferences(Context ctx, String key, Object value) {
        if (value == null)
            return;
        SharedPreferences shareReference = ctx.getSharedPreferences("share_reference_file",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Same type dispatch as the default-file overload, but into the preference file named by
     * fileName.
     */
    public static void setSharedPreferences(Context ctx, String fileName, String key, Object value) {
        if (value == null)
            return;
        SharedPreferences shareReference = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * The runtime type of valueDefault picks the typed getter, so it must match the type the key
     * was stored with: after putInt("n", 5), a default of 0 returns Integer 5, while a default of
     * "" calls getString and SharedPreferences throws ClassCastException. A null default reads a
     * String with null fallback; a default of an unhandled type returns null.
     */
    public static Object getSharedPreferences(Context ctx, String key, Object valueDefault) {
        SharedPreferences shareReference = ctx.getSharedPreferences("share_reference_file",
                Context.MODE_PRIVATE);
        if (valueDefault == null)
            return shareReference.getString(key, null);
        else if (valueDefault instanceof String)
            return shareReference.getString(key, (String) valueDefault);
        else if (valueDefault instanceof Integer)
            return shareReference.getInt(key, (Integer) valueDefault);
        else if (valueDefault instanceof Float)
            return shareReference.getFloat(key, (Float) valueDefault);
        else if (valueDefault instanceof Boolean)
            return shareReference.getBoolean(key, (Boolean) valueDefault);
        return null;
    }

    /**
     * Same type dispatch as the default-file overload, reading from the preference file named by
     * fileName.
     */
    public static Object getSharedPreferences(Context ctx, String fileName, String key,
            Object valueDefault) {
        SharedPreferences shareReference = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (valueDefault == null)
            return shareReference.getString(key, null);
        else if (valueDefault instanceof String)
            return shareReference.getString(key, (String) valueDefault);
        else if (valueDefault instanceof Integer)
            return shareReference.getInt(key, (Integer) valueDefault);
        else if (valueDefault instanceof Float)
            return shareReference.getFloat(key, (Float) valueDefault);
        else if (valueDefault instanceof Boolean)
            return shareReference.getBoolean(key, (Boolean) valueDefault);
        return null;
    }

    /**
     * Removing a key that is absent leaves the file unchanged.
     */
    public static void removeSharedPreferences(Context ctx, String key) {
        SharedPreferences shareReference = ctx.getSharedPreferences("share_reference_file",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void removeSharedPreferences(Context ctx, String fileName, String key) {
        SharedPreferences shareReference = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in the default file, not only those written through this class.
     */
    public static void clearSharedPreferences(Context ctx) {
        SharedPreferences shareReference = ctx.getSharedPreferences("share_reference_file",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        editor.clear();
        editor.commit();
    }

    public static void clearSharedPreferences(Context ctx, String fileName) {
        SharedPreferences shareReference = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareReference.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The title labels the chooser; subject and content travel as EXTRA_SUBJECT and EXTRA_TEXT.
     */
    public static void shareText(Activity act, String title, String subject, String content) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        act.startActivity(Intent.createChooser(sharingIntent, title));
    }

    /**
     * Recipients go in EXTRA_EMAIL as an array; if no activity can handle the intent,
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    public static void sendEmail(String[] email, String subject, String emailText, Activity act) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, email);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, emailText);

        try {
            act.startActivity(Intent.createChooser(sendIntent, "Send ..."));
        } catch (android.content.ActivityNotFoundException ex) {

        }
    }

    /**
     * A null url returns at once; any exception from startActivity, not only a missing handler, is
     * swallowed.
     */
    public static void openWeb(Activity act, String url) {
        if (url == null)
            return;
        Log.i("open Web = " + url);
        Intent goToWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            act.startActivity(goToWebsite);
        } catch (Exception ex) {
        }
    }

    /**
     * getPackageInfo throws when the checked package is not installed, which switches the intent
     * from the app URI scheme to the web address; a failure to launch either one is ignored.
     */
    public static void openFacebookPage(Activity act, String pageId) {
        Intent intent;
        try {
            act.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/"
                    + pageId));
        }
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Calendar.getInstance uses the default time zone; the hour is 0 to 23.
     */
    public static int getCurrentHour() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getWeekOfYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so January returns 0 and December 11.
     */
    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MONTH);
    }

    public static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * Reads the platform's own "status_bar_height" dimension; getIdentifier returns 0 when it is
     * absent, and the result then stays 0.
     */
    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean checkEmail(String email){
        if (email == null){
            return false;
        }
        Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Null or empty gives false, and a sign or a dot fails the digit test, so "-5" and "1.5" are
     * false. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0)
            return false;
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c))
                return false;
        }

        return true;
    }

    /**
     * Any existing file at url is overwritten; PNG is lossless, so the quality argument 100 does
     * not change the output. try-with-resources closes the stream even if compress throws.
     */
    public static void saveImage(Bitmap bm, String url) {
        if (bm == null)
            return;
        File mFileTemp = new File(url);

        try (FileOutputStream fOut = new FileOutputStream(mFileTemp)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Set the screen's brightness.
     */
    public static void setBrightness(Activity ctx, int brightness) {

        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        // Maps 0..100 to the window's 0.0..1.0 scale; the cast to float comes before dividing so
        // 50 gives 0.5 instead of the integer result 0.
        lp.screenBrightness = (float) brightness / 100;
        ctx.getWindow().setAttributes(lp);

    }

    /**
     * Get the screen's brightness.
     */
    public static int getBrightness(Activity ctx) {
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        // Reverses setBrightness, truncating: 0.505 becomes 50. With no override set, the window
        // value is -1, so this returns -100.
        return (int) (lp.screenBrightness * 100);
    }

    /**
     * Logs, for each signing certificate of pkgName, the Base64 of its "SHA" digest, which
     * resolves to SHA-1. Any exception is logged by its message and nothing is returned.
     */
    public static void getHashKey(Context ctx, String pkgName) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                android.util.Log.i("info", "Key hash = " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            android.util.Log.i("Hash key error", e.getMessage());
        }
    }

    /**
     * The id is concatenated without URL encoding.
     */
    public static String getFacebookAvatarUrl(String id) {
        return "http://graph.facebook.com/" + id + "/picture?type=large";
    }

    public static float getDimension(Context ctx, int id) {
        return ctx.getResources().getDimension(id);
    }

    /**
     * Null on either side reports no update; true only when newVersion is strictly higher, so
     * equal versions give false.
     */
    public static boolean isNewAppVersionAvailable(String currVersion, String newVersion) {

        if (currVersion == null || newVersion == null)
            return false;
        int cmp = 0;
        try {
            // Versions compare as dotted parts, each read as a whole number. For example, "1.10"
            // is higher than "1.9". Text that does not parse reports no update.
            cmp = compareVersions(currVersion.trim(), newVersion.trim());
        } catch (NumberFormatException e) {
            return false;
        }

        if (cmp < 0)
            return true;

        return false;
    }

    /**
     * Missing trailing parts count as 0, so "1.0" equals "1". Trace for "1.9" against "1.10": part
     * 0 is 1 and 1, part 1 is 9 and 10, so -1 is returned. An empty part such as in "1..2" makes
     * parseInt throw NumberFormatException, which isNewAppVersionAvailable turns into false.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y)
                return x < y ? -1 : 1;
        }
        return 0;
    }

    /**
     * The system setting runs 0..255 and is scaled to a truncated percent: 128 gives 128 / 255 *
     * 100 = 50.19, returned as 50. A missing setting returns -1.
     */
    public static int getCurrentBrighness(Context ctx) {
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(ctx.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) (((float) curBrightnessValue / 255.0f) * 100.0f);
    }

    /**
     * Reads a string from this app's manifest meta-data. With no meta-data element, metaData is
     * null and the caught NullPointerException leads to null; Bundle.getString also returns null
     * when the key holds a non-string value.
     */
    public static String getMetaData(Activity act, String key) {
        ApplicationInfo ai;
        try {
            ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String msg = bundle.getString(key);
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.i("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    public static boolean isHardwareDecodeAvailable() {
        // Device.apiLevel must be 16 or more for true.
        if (Device.apiLevel >= 16)
            return true;
        return false;
    }

    public static boolean isOpenGL20Available(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo info = am.getDeviceConfigurationInfo();
        
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 is version 2.0 and any later version also passes.
        return (info.reqGlEsVersion >= 0x20000);
        
    }

    /**
     * readLine strips line terminators and lines are appended directly, so an asset holding "a",
     * newline, "b" returns "ab". Any failure ends reading and returns what was read so far,
     * possibly "".
     */
    public static String readAssetsFile(Context ctx, String path) {
        StringBuilder buf = new StringBuilder();
        InputStream json = null;
        BufferedReader in = null;
        InputStreamReader is = null;
        try {
            json = ctx.getAssets().open(path);
            is = new InputStreamReader(json);
            in = new BufferedReader(is);

            String line;
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Closes all three stream layers; closing an already closed stream does not throw, so
            // the order does not matter here.
            try {
                if (is != null)
                    is.close();
                if (json != null)
                    json.close();
                if (in != null)
                    in.close();
            } catch (Exception e2) {
                e2.getMessage();
            }

        }

        return buf.toString();
    }

    /**
     * Returns 0 for a null json or key, a missing key, or text that is not all digits: 12 gives
     * 12, while "-3" and "12.5" give 0. getString converts numeric values to text first. Digits
     * too large for an int make Integer.valueOf throw NumberFormatException out of this method.
     */
    public static int getIntFromJson(JSONObject json, String key) {
        if (json == null || key == null)
            return 0;
        if (json.has(key))
            try {
                String str = json.getString(key);
                if (isNumeric(str))
                    return Integer.valueOf(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return 0;
    }

    /**
     * BigInteger(1, data) reads the bytes as a positive number, and the zero-padded width of two
     * hex digits per byte keeps leading zero bytes: {0x00, 0x0f} gives "000f".
     */
    public static String bin2hex(byte[] data) {
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    /**
     * Deletes only the direct child files; subdirectories, their contents and the directory itself
     * stay.
     */
    public static void removeFolder(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                if (child.isFile())
                    child.delete();
    }

    /**
     * A missing entry for this app's own package is rethrown unchecked, so callers see no checked
     * exception.
     */
    public static int getVersionCode(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    public static String getVersionName(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getUserEmail(Context ctx) {
        return null;
    }

    /**
     * getLine1Number can return null or an empty string when the SIM does not report a number.
     */
    public static String getPhoneNumber(Context ctx) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getLine1Number();
    }

    /**
     * Formats the current time in the default time zone with a 24-hour clock.
     */
    public static String getNow() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * Timestamp.getTime returns milliseconds since the epoch, the same value as currentTimeMillis.
     */
    public static long getNowInSecond() {
        return new Timestamp(System.currentTimeMillis()).getTime();
    }

    public static String getDirectUrlFacebookUserAvatar(String remoteUrl) {
        URL url;
        try {
            url = new URL(remoteUrl);
            // setInstanceFollowRedirects affects only this connection. Redirect following has to
            // stay off here so the redirect's Location header can be read instead of being followed.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            try {
                // getHeaderField sends the request; it returns null when the response has no
                // Location header, and every error path also returns null.
                return con.getHeaderField("Location");
            } finally {
                con.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Trace for 3725: secs = 125, seconds part 125 % 60 = 5 becomes "05", minutes 125 / 60 = 2
     * becomes "02", hours 3725 / 3600 = 1 gives "1:02:05". Under an hour the hour part is dropped,
     * so 59 gives "00:59".
     */
    public static String formatPlaybackTime(int seconds) {
        int secs = seconds % 3600;
        String time = "";

        time += (secs % 60 < 10 ? "0" : "");
        time += String.valueOf(secs % 60);
        time = (secs / 60 < 10 ? "0" : "") + String.valueOf(secs / 60) + ":" + time;
        time = (seconds / 3600 > 0 ? String.valueOf(seconds / 3600) + ":" : "") + time;

        return time;
    }

    /**
     * Parses time in the device's default zone, choosing day-first slashes when the text contains
     * "/" and year-first dashes otherwise, then reformats the same instant in the New York zone as
     * "yyyy-MM-dd HH:mm:ss". With a UTC device and New York five hours behind, "10:00:00" becomes
     * "05:00:00". Unparseable text returns null.
     */
    public static String formatTimezoneBack(String time) {
        String result = null;
        TimeZone tz = TimeZone.getDefault();
        TimeZone estTimeZone = TimeZone.getTimeZone("America/New_York");
        SimpleDateFormat format;

        if (time.contains("/"))
            format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        else
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        format.setTimeZone(tz);
        Date value = null;
        try {
            value = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("dateString: " + time + ", value:" + value);
        if (value == null)
            return result;

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(estTimeZone);
        result = format.format(value);
        
        return result;
    }
    
    /**
     * Reads time as New York time and shows it in the device zone, with a label chosen by
     * comparing the date parts to the current year, month and day: same day gives "Today, HH:mm",
     * one or two days earlier in the same month gives "Yesterday, " or "2 days ago, ", another day
     * this year gives "MMM dd, HH:mm", another year "MMM dd yyyy, HH:mm". Unparseable text returns
     * "".
     */
    public static String formatTimezone(String time) {
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat format;
        TimeZone estTimeZone = TimeZone.getTimeZone("America/New_York");
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(estTimeZone);
        Date value = null;
        try {
            value = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (value == null)
            return "";
        String timeFormatMonth = (String) DateFormat.format("MMM", value); // Jun
        String timeFormatMountNumber = (String) DateFormat.format("MM", value); // 06
        String timeFormatYear = (String) DateFormat.format("yyyy", value);
        int timeFormatDay = Integer.valueOf((String) DateFormat.format("dd", value)); // 20
        String strDate = "MMM dd yyyy, HH:mm";
        String prefixDate = "";
        java.util.Calendar c = java.util.Calendar.getInstance();

        if (timeFormatYear.equals(String.valueOf(c.get(java.util.Calendar.YEAR)))) { // this year
            strDate = "MMM dd, HH:mm";
            if (Integer.valueOf(timeFormatMountNumber) == c.get(java.util.Calendar.MONTH) + 1) {// this month
                if (timeFormatDay == c.get(java.util.Calendar.DAY_OF_MONTH)) { // today
                    prefixDate = "Today, ";
                    strDate = "HH:mm";
                } else if (timeFormatDay == c.get(java.util.Calendar.DAY_OF_MONTH) - 1) { // yesterday
                    prefixDate = "Yesterday, ";
                    strDate = "HH:mm";
                } else if (timeFormatDay == c.get(java.util.Calendar.DAY_OF_MONTH) - 2) { // 2 days ago
                    prefixDate = "2 days ago, ";
                    strDate = "HH:mm";
                }
            }
        }

        format = new SimpleDateFormat(strDate);
        format.setTimeZone(tz);
        String result = prefixDate + format.format(value);
        
        return result;
        
    }
    
    // Returns the last path segment without its extension.
    public static String parseDeepLink(String url) {
        // Keeps the text after the last slash and cuts it at its last dot: "a/b/stream.m3u8" gives
        // "stream". The slash must be past index 0 and leave at least two characters after it, so
        // "a/bc" gives "bc" but "a/b" and "/abc" give "Unknown". A leading dot, as in "a/.cfg",
        // keeps the whole name.
        String streamName = "Unknown";
        int index = url.lastIndexOf("/");
        if (index > 0 && index < url.length() - 2) {
            streamName = url.substring(index + 1);
            index = streamName.lastIndexOf(".");
            if (index > 0 && index < streamName.length())
                streamName = streamName.substring(0, index);
        }

        return streamName;
    }
    
    /**
     * Same slash and dot rules as parseDeepLink, applied to a file path.
     */
    public static String getNameFromPath(String path) {
        String streamName = "Unknown";
        int index = path.lastIndexOf("/");
        if (index > 0 && index < path.length() - 2) {
            streamName = path.substring(index + 1);
            index = streamName.lastIndexOf(".");
            if (index > 0 && index < streamName.length())
                streamName = streamName.substring(0, index);
        }

        return streamName;
    }
    
    /**
     * Returns the text before the last slash under the same guard: "dir/file" gives "dir", while
     * "/file" and "dir/x" give "Unknown".
     */
    public static String getDirectoryFromPath(String path) {
        String directoryName = "Unknown";
        int index = path.lastIndexOf("/");
        if (index > 0 && index < path.length() - 2) {
            directoryName = path.substring(0, index);
        }

        return directoryName;
    }
    
    /**
     * getBytes uses the platform default charset. Each digest byte becomes two lowercase hex
     * digits, high nibble first, so the result is always 32 characters.
     */
    public static String md5(String in) {
        MessageDigest digest;
        if (in == null) return null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] hash = digest.digest();

            int len = hash.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hash[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the telephony device ID, then ANDROID_ID; when both are null it returns the
     * four-letter string "null", not a null reference.
     */
    public static String getImei_AndroidId(Context ctx) {
        TelephonyManager telephonyManager = ((TelephonyManager) ctx
                 .getSystemService(Context.TELEPHONY_SERVICE));

        String imei = telephonyManager.getDeviceId();
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (imei != null) {
            return imei;
        }
        if (androidId != null) {
            return androidId;
        } else {
            return "null";
        }
    }

    public static boolean checkStreamOnline(String lastPublish) {
        if (lastPublish == null || lastPublish.equals(""))
            return false;
        // Null, empty or unparseable text gives false; the second null check never triggers
        // because the first already returned.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        if (lastPublish == null) return false;
        try {
            Date lastPublishDate = df.parse(lastPublish);
            // DAYS.convert truncates, so 3 days 23 hours counts as 3 and still returns true. A
            // publish time later than now gives a negative difference, which also counts as
            // online.
            diff = System.currentTimeMillis() - lastPublishDate.getTime();
            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (diffDays <= 3)
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null or unparseable text returns -1. The day count is truncated, so anything under 24 hours,
     * including a time slightly in the future, gives 0.
     */
    public static long timeStreamOnline(String lastPublish) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diffDays = -1;
        if (lastPublish == null) return -1;
        try {
            Date lastPublishDate = df.parse(lastPublish);
            long diff = System.currentTimeMillis() - lastPublishDate.getTime();
            diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffDays;
    }
    
    /**
     * Worked values: 0 "today", 1 "yesterday", 2 to 6 "N days ago", 7 to 13 "last week", 14 to 364
     * whole weeks (20 gives "2 weeks ago"), 365 to 729 "last year", 800 "2 years ago". Negative
     * counts fall into the days branch, so -1 gives "-1 days ago".
     */
    public static String dayToDate(long dateCount) {
        if (dateCount == 0)
            return "today";
        if (dateCount == 1)
            return "yesterday";
        if (dateCount < 7)
            return dateCount + " days ago";
        if (dateCount < 14)
            return "last week";
        if (dateCount < 365)
            return (dateCount / 7) + " weeks ago";
        if (dateCount < 730)
            return "last year";
        return (dateCount / 365) + " years ago";
    }

    /**
     * Positive when date2 is later; TimeUnit.convert truncates toward zero, so 90 minutes in HOURS
     * gives 1.
     */
    long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillisec = date2.getTime() - date1.getTime();

        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Uses the default locale and time zone: abbreviated month, day, the literal word "at", then a
     * 24-hour time.
     */
    public static String formatRecordingDate(Date date) {
        return new SimpleDateFormat("MMM-dd 'at' HH:mm").format(date);
    }
}
