/*
 * Static helpers for an Android app: text and number checks, date and duration formatting, device
 * and package queries, preference storage, file handling, and launching share, mail or web
 * intents. Most methods stand alone and take a Context or Activity from the caller. The shared
 * state is the private preference file "share_reference_file", which the get, set, remove and
 * clear overloads without a file name read and write; the overloads with a sharedFile name work on
 * any other file. Several date helpers parse "yyyy-MM-dd HH:mm:ss" text, and two convert between
 * the America/New_York zone and the device zone. The last two methods are instance methods; all
 * others are static.
 */
package com.vise.iptv.utils;

import android.annotation.SuppressLint;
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
import android.content.res.Resources;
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
	 * Treats the bytes as one unsigned big-endian number and zero-pads it to two hex digits per
	 * byte, so {0x00, 0x0f} gives "000f" rather than "f".
	 */
	public static String bin2hex(byte[] data) {
		return String.format("%0" + (data.length * 2) + "x", new BigInteger(1,
				data));
	}

	public static boolean checkEmail(String email) {
		if (email == null)
			return false;
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			// True only when there is an active network that is both available and connected; a
			// missing service or no active network gives false.
			if (null != connectivityManager.getActiveNetworkInfo()
					&& connectivityManager.getActiveNetworkInfo().isAvailable()
					&& connectivityManager.getActiveNetworkInfo().isConnected())
				return true;
		}
		return false;
	}

	public static boolean checkStreamOnline(String time) {
		if (time == null || time.equals(""))
			return false;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		if (time == null)
			return false;
		try {
			dt = format.parse(time);
			long diffs = System.currentTimeMillis() - dt.getTime();
			// The text is read in the device's default zone, and TimeUnit truncates, so 3 days 23
			// hours counts as 3 and passes. A future time gives a count of 0 or less, which also
			// passes, and unparseable text gives false.
			long days = TimeUnit.DAYS
					.convert(diffs, TimeUnit.MILLISECONDS);
			if (days <= 3)
				return true;
			else
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void clearSharedPreferences(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				"share_reference_file", Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so the file is empty on disk before the method returns.
		editor.clear();
		editor.commit();
	}

	public static void removeSharedPreferences(Context ctx, String key) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				"share_reference_file", Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	public static void clearSharedPreferences(Context ctx, String sharedFile) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedFile,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static void removeSharedPreferences(Context ctx, String sharedFile,
			String key) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedFile,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	public static int convertToResID(Context ctx, String resString,
			String resType) {
		Resources res = ctx.getResources();
		// Looks up a resource by name and type in the app's own package, for example ("logo",
		// "drawable"). getIdentifier returns 0 when no such resource exists.
		return res.getIdentifier(resString, resType, ctx.getPackageName());
	}

	// convert a day count to a relative date text
	public static String dayToDate(long days) {
		// The checks run in order, so 10 gives "last week", 30 gives "4 weeks ago" by integer
		// division, 400 gives "last year" and 800 gives "2 years ago". A negative count falls into
		// the "days ago" branch.
		if (days == 0)
			return "today";
		else if (days == 1)
			return "yesterday";
		else if (days < 7)
			return days + " days ago";
		else if (days < 14)
			return "last week";
		else if (days < 365)
			return (days / 7) + " weeks ago";
		else if (days < 365 * 2)
			return "last year";
		else {
			days = days / 365; // years
			return days + " years ago";
		}
	}

	public static String formatPlaybackTime(int totalSeconds) {
		// Always pads minutes and seconds to two digits, and adds an hour part only when it is
		// non-zero. For example, 75 gives "01:15", and 3725 gives 1 hour, 125 % 60 leftover
		// seconds as 2 minutes and 5 seconds, which is "1:02:05".
		int hours, minutes, seconds;
		String hoursS, minutesS, secondsS;
		String durationText;

		// second
		seconds = totalSeconds % 3600 % 60;
		secondsS = "";
		if (seconds < 10)
			secondsS += "0";
		secondsS += String.valueOf(seconds);

		// minute
		minutes = totalSeconds % 3600 / 60;
		minutesS = "";
		if (minutes < 10)
			minutesS += "0";
		minutesS += String.valueOf(minutes);

		// hour
		hours = totalSeconds / 3600;
		hoursS = "";
		if (hours > 0)
			hoursS = String.valueOf(hours) + ":";

		durationText = hoursS + minutesS + ":" + secondsS;
		return durationText;
	}

	public static String formatRecordingDate(Date date) {
		// MMM uses the default locale's month abbreviation. The literal 'at' is quoted so that a
		// and t are not read as pattern letters.
		SimpleDateFormat outDf = new SimpleDateFormat("MMM-dd 'at' HH:mm");
		return outDf.format(date);
	}

	// format a New York time for display in the device's timezone
	public static String formatTimezone(String dateString) {
		// Parses the text as New York wall-clock time, then picks an output pattern by comparing
		// the date's year, month and day with the current ones. DateFormat.format reads those
		// fields in the device's default zone, the same zone the output formatter uses below.
		TimeZone smTimezone = TimeZone.getDefault();
		TimeZone cTimeZone = TimeZone.getTimeZone("America/New_York");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(cTimeZone);

		Date date = null;

		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Unparseable text gives an empty string instead of an exception.
		if (date == null) {
			return "";
		}

		String month = (String) DateFormat.format("MMM", date);
		String num_month = (String) DateFormat.format("MM", date);
		String year = (String) DateFormat.format("yyyy", date);
		String day = (String) DateFormat.format("dd", date);

		String time = "";

		SimpleDateFormat outFormat;
		Calendar cal = Calendar.getInstance();
		if (!year.equals(String.valueOf(cal.get(Calendar.YEAR)))) {
			outFormat = new SimpleDateFormat("MMM dd yyyy, HH:mm");
		} else {
			// If today is the 15th, a date this month on the 15th gives "Today, HH:mm", on the
			// 14th gives "Yesterday, HH:mm" and on the 13th gives "2 days ago, HH:mm". Any other
			// day this month keeps the "MMM dd, HH:mm" pattern.
			if (Integer.valueOf(num_month) == cal.get(Calendar.MONTH) + 1) { // same month
				outFormat = new SimpleDateFormat("MMM dd, HH:mm");
				if (Integer.valueOf(day) == cal.get(Calendar.DAY_OF_MONTH)) {
					time = "Today, ";
					outFormat = new SimpleDateFormat("HH:mm");
				} else if (Integer.valueOf(day) == cal
						.get(Calendar.DAY_OF_MONTH) - 1) {
					time = "Yesterday, ";
					outFormat = new SimpleDateFormat("HH:mm");
				} else if (Integer.valueOf(day) == cal
						.get(Calendar.DAY_OF_MONTH) - 2) {
					time = "2 days ago, ";
					outFormat = new SimpleDateFormat("HH:mm");
				}
			} else {
				outFormat = new SimpleDateFormat("MMM dd, HH:mm");
			}
		}
		// Printing in the device zone shows the New York instant as local clock time.
		outFormat.setTimeZone(smTimezone);
		return time + outFormat.format(date);
	}

	// back to New York's timezone, not the device's
	@SuppressLint("SimpleDateFormat")
	public static String formatTimezoneBack(String dateString) {
		// Works as the inverse of formatTimezone: the text is read in the device zone and printed
		// as New York time in "yyyy-MM-dd HH:mm:ss". A '/' anywhere in the text selects the
		// day-first "dd/MM/yyyy" pattern. A null dateString throws at contains.
		TimeZone smTimezone = TimeZone.getDefault();
		TimeZone newYorkTimeZone = TimeZone.getTimeZone("America/New_York");
		SimpleDateFormat sdf;
		if (dateString.contains("/"))
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		else
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(smTimezone);

		Date date = null;

		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.d("dateString: " + dateString + ", value:" + date);

		if (date == null) {
			return "";
		}

		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		outFormat.setTimeZone(newYorkTimeZone);

		return outFormat.format(date);
	}

	public static int getBrightness(Activity activity) {
		// screenBrightness is a 0..1 fraction for this window, so 0.5 gives 50. The override-none
		// value of -1 gives -100.
		int brightness = (int) (activity.getWindow().getAttributes().screenBrightness * 100);
		return brightness;
	}

	public static int getCurrentBrighness(Context ctx) {
		int brightness = 0;
		// CURRENT SYSTEM BRIGHTNESS SETTINGS
		try {
			// The system setting ranges from 0 to 255 and is scaled to a truncated percentage, so
			// 128 gives 50. An absent setting returns -1.
			brightness = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		// PERCENTAGE CONVERT
		float perc = (brightness / (float) 255) * 100;
		return (int) perc;
	}

	public static int getCurrentHour() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static float getDimension(Context ctx, int id) {
		return ctx.getResources().getDimension(id);
	}

	public static String getDirectoryFromPath(String path) {
		String file = "";
		int k = path.lastIndexOf("/");
		// The last '/' must not be the first character and must leave at least two characters
		// after it. "/sdcard/movies/a.mp4" gives "/sdcard/movies", while "/a.mp4" (slash at index
		// 0) or "dir/x" (one trailing character) gives "Unknown". A null path throws.
		if (k > 0 && k < path.length() - 2)
			file = path.substring(0, k);
		else
			file = "Unknown";
		return file;
	}

	// resolve the redirect target of an avatar url
	public static String getDirectUrlFacebookUserAvatar(String uri) {
		// Returns the Location header of the first response, or null when there is no such header
		// or the request fails. Reading a header is what sends the request.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			// Redirects are turned off for this connection only.
			conn.setInstanceFollowRedirects(false);
			return conn.getHeaderField("Location");

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	public static String getFacebookAvatarUrl(String fbUid) {
		// The id is joined into the URL as given, with no encoding.
		return "http://graph.facebook.com/" + fbUid + "/picture?type=large";
	}

	/**
	 * Logs, rather than returns, a Base64 SHA-1 digest of each signing certificate of the given
	 * package; "SHA" is the JCA alias for SHA-1. Any failure, including an unknown package, is
	 * logged under "Hash key error".
	 */
	public static void getHashKey(Context ctx, String pkg) {
		PackageInfo info;
		try {
			info = ctx.getPackageManager().getPackageInfo(pkg,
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

	public static String getImei_AndroidId(Context ctx) {
		TelephonyManager tManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		String AndroidID = android.provider.Settings.Secure.getString(
				ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Prefers the telephony device id and falls back to ANDROID_ID. When both are missing it
		// returns the text "null", so callers never get a Java null.
		if (uid != null)
			return uid;
		else if (AndroidID != null)
			return AndroidID;
		else
			return "null";
	}

	/**
	 * Returns 0 for a null object or key, a missing key, or a value that is not all digits.
	 * getString turns numbers into text first, so 42 and "42" both give 42, but -5 or "4.2" give
	 * 0. A digit string beyond int range throws NumberFormatException, which is not caught here.
	 */
	public static int getIntFromJson(JSONObject jsO, String key) {
		if (jsO == null || key == null)
			return 0;
		if (!jsO.has(key))
			return 0;
		try {
			String tmp = jsO.getString(key);
			if (Tools.isNumeric(tmp))
				return Integer.valueOf(tmp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getMetaData(Activity ctx, String key) {
		try {
			ApplicationInfo appnfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest's application element has no meta-data entries.
			// The NullPointerException this causes is caught and gives null, as does a missing
			// key.
			Bundle bundle = appnfo.metaData;
			String value = bundle.getString(key);
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("Failed to load meta-data, NameNotFound: "
					+ e.getMessage());
		} catch (NullPointerException e) {
			Log.i("Failed to load meta-data, NullPointer: "
					+ e.getMessage());
		}
		return null;
	}

	public static int getMonth() {
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so January returns 0.
		return cal.get(Calendar.MONTH);
	}

	// get file name
	public static String getNameFromPath(String path) {
		String file = "";
		int k = path.lastIndexOf("/");
		// Uses the same slash rule as getDirectoryFromPath, then cuts from the last dot.
		// "/movies/clip.v2.mp4" gives "clip.v2", and a name that starts with its only dot, such as
		// ".nomedia", is kept whole.
		if (k > 0 && k < path.length() - 2) {
			file = path.substring(k + 1);
			// strip the extension
			k = file.lastIndexOf(".");
			if (k > 0 && k < file.length())
				file = file.substring(0, k);
		} else
			file = "Unknown";
		return file;
	}

	public static String getNow() {
		// Formats the current local time in the same pattern the date parsers here accept.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(Calendar.getInstance().getTime());
	}

	public static long getNowInSecond() {
		return (new Timestamp(System.currentTimeMillis())).getTime();
	}

	public static String getPhoneNumber(Context ctx) {
		TelephonyManager tMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	public static Object getSharedPreferences(Context ctx, String key,
			Object df) {
		SharedPreferences share = ctx.getSharedPreferences(
				"share_reference_file", Context.MODE_PRIVATE);

		// The default value's type picks the typed getter: "" reads a String, 0 an int, 0f a float
		// and false a boolean. A null default reads a String with a null default. Any other type,
		// such as Long, returns null without reading. A key stored under a different type makes
		// the typed getter throw ClassCastException.
		if (df == null)
			return share.getString(key, null);

		if (df instanceof String) {
			return share.getString(key, (String) df);
		} else if (df instanceof Integer) {
			return share.getInt(key, (Integer) df);
		} else if (df instanceof Float) {
			return share.getFloat(key, (Float) df);
		} else if (df instanceof Boolean) {
			return share.getBoolean(key, (Boolean) df);
		} else
			return null;
	}

	public static Object getSharedPreferences(Context ctx, String sharedFile,
			String key, Object df) {
		SharedPreferences share = ctx.getSharedPreferences(sharedFile,
				Context.MODE_PRIVATE);

		// Uses the same type dispatch as the overload above, on the named preference file.
		if (df == null)
			return share.getString(key, null);

		if (df instanceof String) {
			return share.getString(key, (String) df);
		} else if (df instanceof Integer) {
			return share.getInt(key, (Integer) df);
		} else if (df instanceof Float) {
			return share.getFloat(key, (Float) df);
		} else if (df instanceof Boolean) {
			return share.getBoolean(key, (Boolean) df);
		} else
			return null;
	}

	public static int getStatusBarHeight(Context ctx) {
		int statusBarHeight = 0;

		// Looks up the platform's status_bar_height dimension by name; 0 is returned when the
		// platform defines no such resource.
		int resourceId = ctx.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0)
			statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
		return statusBarHeight;
	}

	public static String getUserEmail(Context ctx) {
		return null;
	}

	// get App Version
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package lookup failure becomes an unchecked RuntimeException instead of a default
			// value.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static int getWeekOfYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	public static int getYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}

	public static boolean hasFile(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static boolean isDebugger(Context context) {
		boolean debuggable = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Tests the FLAG_DEBUGGABLE bit in the installed app's flags; any lookup failure
			// leaves the result false.
			debuggable = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) { /* debuggable variable will remain false */
			e.printStackTrace();
		}
		return debuggable;
	}

	// check hardware support decoding
	public static boolean isHardwareDecodeAvailable() {
		// True at API level 16 and above, as read from Device.apiLevel.
		return (Device.apiLevel >= 16) ? true : false;
	}

	/**
	 * Only a strictly newer server version gives true. Equal versions, including "1.2" against
	 * "1.2.0", give false.
	 */
	public static boolean isNewAppVersionAvailable(String versionCurrent,
			String versionServer) {
		try {
			if (versionCurrent != null && versionServer != null) {
				// Versions compare part by part as integers, so "1.10" is newer than "1.9". Null or
				// unparseable input gives false.
				if (compareVersions(versionServer, versionCurrent) > 0)
					return true;
			}
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Compares dot-separated parts as integers, treating missing parts as 0: "1.10" against "1.9"
	 * returns 1 at the second part, and "2" against "2.0.0" returns 0. A non-numeric or empty
	 * part, as in "1.0-beta" or "1..2", throws NumberFormatException.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	public static boolean isNumeric(String str) {
		if (str == null)
			return false;

		if (str.length() == 0)
			return false;

		// Character.isDigit also accepts non-ASCII Unicode digits. A sign or decimal point makes
		// the result false.
		for (char c : str.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

	public static boolean isOpenGL20Available(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();

		// reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
		// lower 16, so 0x20000 means 2.0.
		if (configurationInfo.reqGlEsVersion >= 0x20000) {
			// Has OpenGl ES 2.0
			return true;
		} else {
			// No OpenGL ES 2.0 support
			return false;
		}
	}

	// MD5
	public static String md5(String s) {
		if (s == null)
			return null;
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on that encoding for
			// non-ASCII text.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Adding 256 forces a three-digit hex value whose leading 1 is then cut off, so 0x0a
			// becomes "0a". The result is always 32 lowercase hex characters.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString((messageDigest[i] & 0xFF)
						+ 256, 16).substring(1));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void openFacebookPage(Activity ctx, String id) {

		Intent in;
		try {
			// The package lookup only tests whether the native app is installed; any failure picks
			// the web URL for the same id. If no activity can handle the chosen intent, nothing
			// happens.
			ctx.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);
			// Check if Facebook app is installed
			in = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://page/" + id));
		} catch (Exception e) {
			// If no application, open Facebook page in browser
			in = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/" + id));
		}
		try {
			ctx.startActivity(in);
		} catch (ActivityNotFoundException e) {
		}

	}

	public static void openWeb(Activity ctx, String url) {
		// A null url does nothing, and any failure to start the activity is ignored.
		if (url == null)
			return;
		Log.i("open Web = " + url);
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			ctx.startActivity(in);
		} catch (Exception e) {
		}
	}

	public static String parseDeepLink(String url) {
		// Uses the same rules as getNameFromPath, applied to a URL: "/show/item42.html" gives
		// "item42". A null url throws at lastIndexOf.
		int k = url.lastIndexOf("/");
		String deepL = null;
		if (k > 0 && k < url.length() - 2) {
			deepL = url.substring(k + 1);
			k = deepL.lastIndexOf(".");
			if (k > 0 && k < deepL.length())
				deepL = deepL.substring(0, k);
		} else
			deepL = "Unknown";
		return deepL;
	}

	public static String readAssetsFile(Context ctx, String fileName) {
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {

			is = ctx.getAssets().open(fileName);
			// InputStreamReader uses the platform default charset, which is UTF-8 on Android.
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators. A missing asset or read error returns
				// null.
				sb.append(line);
			}
		} catch (Exception ex) {
			ex.getMessage();
			return null;
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (is != null)
					is.close();
				if (br != null)
					br.close();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}

		return sb.toString();
	}

	public static void removeFolder(File f) {
		// Deletes only the plain files directly inside the directory. Subdirectories and the
		// directory itself stay, and delete results are ignored.
		if (f.isDirectory()) {
			for (File r : f.listFiles()) {
				if (r.isFile())
					r.delete();
			}
		}
	}

	public static void saveImage(Bitmap bm, String path) {
		if (bm == null)
			return;
		File shot = new File(path);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(shot);
			// PNG is lossless, so the quality argument of 100 has no effect. Any existing file at
			// the path is replaced, and a null bitmap writes nothing.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void sendEmail(String email[], String subject, String content,
			Activity activity) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// EXTRA_EMAIL takes the recipient array. The chooser lists apps that handle the
		// "plain/text" type, and if none exists nothing happens.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		try {
			activity.startActivity(Intent.createChooser(emailIntent, "Send ..."));
		} catch (ActivityNotFoundException exx) {
			// no app available to send the email
		}
	}

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams layout = activity.getWindow()
				.getAttributes();
		// Converts a 0..100 percentage to the 0..1 window fraction, the inverse of getBrightness.
		// It changes only this window, not the system setting.
		layout.screenBrightness = brightness / (float) 100;
		activity.getWindow().setAttributes(layout);
	}

	public static void setSharedPreferences(Context ctx, String key, Object df) {
		// A null value returns without removing the key. A value of any other type, such as Long,
		// still commits an empty edit.
		if (df == null)
			return;

		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				"share_reference_file", Context.MODE_PRIVATE).edit();

		if (df instanceof String) {
			editor.putString(key, (String) df);
		} else if (df instanceof Integer) {
			editor.putInt(key, (Integer) df);
		} else if (df instanceof Float) {
			editor.putFloat(key, (Float) df);
		} else if (df instanceof Boolean) {
			editor.putBoolean(key, (Boolean) df);
		}
		editor.commit();
	}

	public static void setSharedPreferences(Context ctx, String sharedFile,
			String key, Object df) {
		// Uses the same type dispatch and null handling as the overload above, on the named
		// preference file.
		if (df == null)
			return;

		SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedFile,
				Context.MODE_PRIVATE).edit();

		if (df instanceof String) {
			editor.putString(key, (String) df);
		} else if (df instanceof Integer) {
			editor.putInt(key, (Integer) df);
		} else if (df instanceof Float) {
			editor.putFloat(key, (Float) df);
		} else if (df instanceof Boolean) {
			editor.putBoolean(key, (Boolean) df);
		}
		editor.commit();
	}

	public static void share(Activity act) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);

		// Shares one fixed file path as a JPEG through a chooser.
		Uri uri = Uri.fromFile(new File("/mnt/sdcard/bluetooth/abc.jpg"));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/jpeg");
		act.startActivity(Intent.createChooser(shareIntent, "Share to..."));
	}

	public static void shareText(Activity ctx, String title, String subject,
			String content) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

		// title is the chooser's heading; subject and content go in as the standard subject and
		// text extras.
		ctx.startActivity(Intent.createChooser(shareIntent, title));
	}

	// days since the stream was last online
	public static long timeStreamOnline(String time) {
		// Returns whole days between now and the parsed time, truncated. -1 means null or
		// unparseable input, but a future time also gives 0 or a negative count. For parseable
		// input, checkStreamOnline is true exactly when this count is at most 3.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dt = null;
		if (time == null)
			return -1;
		try {
			dt = format.parse(time);
			long diffs = System.currentTimeMillis() - dt.getTime();
			return TimeUnit.DAYS
					.convert(diffs, TimeUnit.MILLISECONDS);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The result lies in left to right. listExc must leave at least one value in that
	 * range free, or the loop never ends.
	 */
	public int generateRandom(int left, int right, ArrayList<Integer> listExc) {
		Random rand = new Random();
		int randValue;
		while (true) {
			// nextInt(right - left + 1) draws from 0 to right - left and shifts by left, so 5..8
			// draws 0..3. If right is less than left, nextInt throws IllegalArgumentException, and
			// a null listExc throws at contains.
			randValue = rand.nextInt(right - left + 1) + left;
			if (!listExc.contains(randValue))
				break;
		}
		return randValue;
	}

	long getDateDiff(Date dt1, Date dt2, TimeUnit tu) {
		// Subtracts dt1 from dt2, so the result is negative when dt2 is earlier. convert
		// truncates, so 36 hours in DAYS gives 1.
		long diffs = dt2.getTime() - dt1.getTime();
		return tu.convert(diffs, TimeUnit.MILLISECONDS);
	}

}
