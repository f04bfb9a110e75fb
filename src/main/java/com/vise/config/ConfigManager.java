/*
 * Fetches a remote JSON configuration for an app, caches it in private SharedPreferences and acts
 * on it: a server message is shown once per distinct text, and an update is offered when the
 * server reports a newer version code. loadConfigFromServer first applies the cached config to the
 * fields, then runs an HTTP GET on a background task; on a Result of 1 it stores the Config
 * string, reloads the fields and calls takeAction. setContext must be called before loading, and
 * the delegate supplies the activity, the current version code and the message display. The update
 * path downloads an APK into the cache folder, checks it against the installed app and hands it to
 * the system installer.
 */
package com.vise.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.vise.PermissionUtil;
import com.vise.mdcdialog.MDCDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    public static final int REQUEST_CODE_INSTALL_APP = NPFog.d(43479552);
    /**
     * showMessage receives a new server message, getActivity supplies the host for dialogs,
     * downloads and installs, and getVersionCode is compared with the server's VersionCode to
     * decide whether an update is offered.
     */
    public interface ConfigManagerDelegate {
        void showMessage(String message);
        Activity getActivity();
        int getVersionCode();
    }

    private Context context;
    private ConfigManagerDelegate delegate;

    /**
     * Preferences file named after this class; the SHARE_CONFIG key holds the raw cached config
     * JSON and the SHARE_MSG key holds the MD5 hex of the last message handled.
     */
    private String SHARE_FILE = ConfigManager.class.getName();
    private String SHARE_CONFIG = "config";
    private String SHARE_MSG = "msg";
    private String PATH = "https://config.example/configs/get_remote_config.php";

    private String tag = "ConfigManager";
    private static ConfigManager instant;
    private String message;
    private String marketUrl;
    private String updateUrl;
    /**
     * Stays 0 until a loaded config has VersionCode; takeAction offers an update only when this
     * value exceeds the delegate's version code.
     */
    private int newestVersionCode;
    private String recentChange;
    /**
     * Set from the config's use_subscription_payment key and read through
     * getUse_subscription_payment; it is 0 until a config sets it.
     */
    private int use_subscription_payment;

    /**
     * Blocking GET that returns the response body as a String on HTTP 200, the status code boxed
     * as Integer for any other response, or null for a null URL or an I/O failure, so callers tell
     * the cases apart with instanceof as loadConfigFromServer does. Timeouts are given in seconds,
     * and zero or a negative value leaves the connection's default.
     */
    private Object connectToServer(String urlString, int connectTimeout, int readTimeOut) {
        if (urlString == null) {
            return null;
        }
        // Only spaces are escaped, so "a b" becomes "a%20b" and every other character is sent as
        // given.
        urlString = urlString.replaceAll(" ", "%20");
        URL url;
        try {
            url = new URL(urlString);

            HttpURLConnection httpURLConnection;
            httpURLConnection = (HttpURLConnection) url.openConnection();


            httpURLConnection.setDefaultUseCaches(false);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("content-type", "text/plain; charset=utf-8");
            if (connectTimeout > 0) {
                httpURLConnection.setConnectTimeout(connectTimeout * 1000);
            }
            if (readTimeOut > 0) {
                httpURLConnection.setReadTimeout(readTimeOut * 1000);
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();


            int responseCode = httpURLConnection.getResponseCode();


            if (responseCode == HttpURLConnection.HTTP_OK) {
                int length;
                // The body is read into memory in 1 KB chunks; the finally block closes the stream
                // and disconnects even when a read fails.
                byte[] buf = new byte[1024];
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    while ((length = inputStream.read(buf)) != -1) {
                        bos.write(buf, 0, length);
                    }
                } finally {
                    inputStream.close();
                    httpURLConnection.disconnect();
                }
                // ByteArrayOutputStream.toString() decodes the bytes with the platform default
                // charset.
                return bos.toString();
            }


            // Other status codes skip reading the body entirely.
            httpURLConnection.disconnect();
            return responseCode;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // sizeMb is the expected download size, used for the progress percentage only when the
    // server sends no content length
    private void downloadFile(String fileUrl, String targetFileName, AsyncTask task, float sizeMb) {
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            in = connection.getInputStream();
            // A content length of zero or below, meaning unknown, falls back to sizeMb converted
            // to bytes with 1024 * 1024.
            long totalSize = connection.getContentLength() > 0 ? connection.getContentLength() : (long) (sizeMb * 1024 * 1024);
            // Append is false, so an earlier file at this path is overwritten from the start.
            fos = new FileOutputStream(targetFileName, false);
            int length = -1;
            byte[] buffer = new byte[512];
            long progressSize = 0;
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                progressSize += length;

                // Progress is reported as a whole percentage; with a total of 2000 bytes and 500
                // written it gives 500 * 100 / 2000 = 25.
                if(task != null) task.updateProgress((int)(progressSize * 100 / totalSize));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file is how a failure reaches installApp, whose task returns a
            // path only if the file still exists afterwards.
            new File(targetFileName).delete();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies each key present in the cached config into its field, while absent keys leave the
     * previous values untouched and a missing cache changes nothing. Malformed JSON or a wrongly
     * typed value throws JSONException, possibly after some fields were already set.
     */
    private void load() throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        String old_config = preferences.getString(SHARE_CONFIG, null);
        if (old_config != null) {
            JSONObject o = new JSONObject(old_config);
            if (o.has("message_web")) {
                message = o.getString("message_web");
            }
            if (o.has("market")) {
                marketUrl = o.getString("market");
            }

            if (o.has("UpdateUrl")) {
                updateUrl = o.getString("UpdateUrl");
            }

            if (o.has("VersionCode")) {
                newestVersionCode = o.getInt("VersionCode");
            }
            if(o.has("recent_change")){
                recentChange = o.getString("recent_change");
            }

            if(o.has("use_subscription_payment")){
                int app_subscription_val = o.getInt("use_subscription_payment");

                use_subscription_payment = app_subscription_val;
            }


        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, 32 characters for the
     * 16-byte digest, or null for null input or when the algorithm is unavailable.
     */
    private String md5(String in) {
        if (in == null) return null;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : a) {
                // High nibble first, and forDigit keeps zeros, so byte 0x3a yields "3a" and byte
                // 0x05 yields "05".
                sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void openWeb(Activity activity, String url) {
        // A null URL does nothing, and any failure to start the browser activity is ignored.
        if (url == null) return;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(browserIntent);
        }catch (Exception ex){

        }
    }

    public static ConfigManager sharedInstant() {
        if (instant == null) {
            instant = new ConfigManager();
        }
        return instant;
    }

    /**
     * Runs after a fresh config is loaded. The message is shown only when its MD5 differs from the
     * stored hash, and the new hash is stored either way, so the same text appears once until the
     * server changes it; with no delegate set the hash is still stored, so that message is not
     * shown later. Afterwards, if the server's version code is above the delegate's, the update
     * dialog is offered.
     */
    private void takeAction() {
        if (message != null) {
            SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
            String old_msg = preferences.getString(SHARE_MSG, null);

            Log.i(tag, "old message=" + old_msg);
            final String newHash = md5(message);

            Log.i(tag, "newMessage" + newHash);

            if (!newHash.equals(old_msg)) {
                if (delegate != null) {
                    delegate.showMessage(message);
                }
            }


            // commit writes the hash synchronously before returning.
            context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE).edit().putString(SHARE_MSG, newHash).commit();
        }

        if (delegate != null) {
            int versionCode = delegate.getVersionCode();
            if (newestVersionCode > versionCode) {
                showUpdateDialog(delegate.getActivity());
            }
        }
    }

    public Context getContext() {
        return context;
    }


    public ConfigManagerDelegate getDelegate() {
        return delegate;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public int getUse_subscription_payment() {
        return use_subscription_payment;
    }

    /**
     * Downloads fromUrl on a background task into the cache file temp.APK while a progress dialog
     * is shown, then starts the system installer through a content URI if the download passes
     * isSignedLikeThisApp. A null or finishing activity stops this before any work begins.
     */
    public void installApp(Activity activity, String fromUrl) {
        if (activity == null || activity.isFinishing()) return;

        AsyncTask task = new AsyncTask();
        task.setRunImmediately(true);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int taskId, Activity taskActivity, Object result) {
                // A null result means the download failed and its file was deleted.
                if(activity == null || activity.isDestroyed() || result == null) return;
                if (!isSignedLikeThisApp(activity, (String) result)) {
                    Log.e(tag, "Downloaded package does not match this application");
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // the APK lies in this app's own cache folder, which the installer reads through
                // the content URI that FileProvider grants it
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File((String)result));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, 0);
            }
        });
        task.configProcessDialog(1, false, true, false, "Downloading...");
        task.setOnPreExcute(new AsyncTask.setOnPreExecute() {
            @Override
            public void onPreExucute(Object obj) {

                task.showProgressDialog(activity);
            }
        });

        task.start(fromUrl, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object obj) {
                // Every update reuses the same cache path, which downloadFile overwrites.
                File file = new File(activity.getCacheDir(), "temp.APK");
                downloadFile((String)obj, file.getPath(), task, 24.3f);

                return file.exists() ? file.getPath() : null;
            }
        });
    }

    /**
     * Returns false when the archive cannot be parsed, names another package, or the installed
     * package is not found; otherwise compares the archive's signature array with the installed
     * app's, element by element and in order.
     */
    private boolean isSignedLikeThisApp(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !ctx.getPackageName().equals(archive.packageName)) return false;
        // the installer only accepts an update of this package signed with the same key
        if (archive.signatures == null) return true;
        try {
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Applies the cached config first so the fields are usable before the network replies, then
     * sends AppId and Version on a background task. Only a String result, meaning HTTP 200, is
     * parsed; status codes and nulls are only logged. Result 1 stores Config and acts on it, while
     * any other Result value logs Reason, and a JSON error at any step is printed and drops the
     * reply.
     */
    public void loadConfigFromServer(final String appId, final String version) {
        try {
            load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncTask task = new AsyncTask();
        task.setRunImmediately(true);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int taskId, Activity activity, Object result) {
                Log.i(tag, "Config = " + result);
                if (result instanceof String) {
                    try {
                        JSONObject json = new JSONObject((String) result);
                        int resultCode = json.getInt("Result");
                        if (resultCode == 1) {
                            String config = json.getString("Config");
                            context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE).edit().putString(SHARE_CONFIG, config).commit();

                            // Reparsing the stored string keeps load as the one place that maps
                            // JSON keys to fields.
                            load();
                            takeAction();
                        } else {
                            Log.e(tag, json.getString("Reason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object obj) {
                String url = PATH;
                // appId and version are appended without encoding; connectToServer escapes only
                // spaces, so a version "1.0 beta" is sent as "1.0%20beta".
                url = url + "?AppId=" + appId;
                url = url + "&Version=" + version;
                // -1 for both timeouts keeps the connection's default timeouts.
                return connectToServer(url, -1, -1);
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setDelegate(ConfigManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Update does nothing unless updateUrl is set, then checks the storage permission before
     * calling installApp with it; Store opens marketUrl in a browser. The permission callbacks use
     * the delegate's activity, not the activity passed in.
     */
    public void showUpdateDialog(final Activity activity) {
        if(activity == null) return;

        MDCDialog dialog = new MDCDialog(activity, 1);
        dialog.setTitle("New version found");

        dialog.setMessage("A new version of application is available, would you like to update ?");

        dialog.setPositiveButton("Update", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                if(updateUrl == null || updateUrl.length() == 0) return;

                PermissionUtil.checkPermission(ConfigManager.this.delegate.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionAskListener() {
                    @Override
                    public void onNeedPermission() {
                        // The user's answer arrives in the host activity's permission result under
                        // request code 9999.
                        ActivityCompat.requestPermissions(ConfigManager.this.delegate.getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                    }

                    @Override
                    public void onPermissionDisabled() {
                        MDCDialog dialog = new MDCDialog(ConfigManager.this.delegate.getActivity(), 2);
                        dialog.setTitle("Permission required");
                        dialog.setMessage("USTV needs access to SD card to download the new version. Please enable \"Storage\" permission in Settings screen.");
                        dialog.setPositiveButton("Open Setting", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView v) {
                                Intent i = new Intent();

                                // Opens this app's details page in system settings, where the user
                                // can enable the storage permission.
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + ConfigManager.this.delegate.getActivity().getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                ConfigManager.this.delegate.getActivity().startActivity(i);
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onPermissionGranted() {
                        // The download starts only from this branch, once the permission is
                        // already granted.
                        installApp(ConfigManager.this.delegate.getActivity(), updateUrl);
                    }

                    @Override
                    public void onPermissionPreviouslyDenied() {

                        ActivityCompat.requestPermissions(ConfigManager.this.delegate.getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                    }
                });


            }
        });

        dialog.setNegativeButton("Store", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                if (delegate != null) {
                    openWeb(delegate.getActivity(), marketUrl);
                }
            }
        });
        dialog.show();
    }
}
