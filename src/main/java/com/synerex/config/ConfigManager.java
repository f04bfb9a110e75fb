/*
 * Fetches a remote app configuration, caches it in preferences and acts on it. The config can
 * carry an announcement, shown once per distinct text, and an update prompt that downloads, checks
 * and installs a newer APK. Callers take the shared instance, set the context (every preference
 * read needs it) and a delegate, then call loadConfigFromServer. That call fills the fields from
 * the cached JSON, fetches fresh JSON in the background, caches and reloads it, and lets
 * takeAction decide what to show. Choosing Update leads through a storage-permission check to
 * installApp.
 */
package com.synerex.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.TextView;

import com.bridalio.util.PermissionUtil;
import com.synerex.mdcdialog.MDCDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static  ConfigManager instant;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ConfigManager sharedInstant(){
        if(instant == null){
            instant = new ConfigManager();
        }
        return instant;
    }

    /**
     * Preference file named after this class. It holds the cached config JSON under SHARE_CONFIG
     * and the MD5 of the last handled message under SHARE_MSG.
     */
    private String SHARE_FILE = ConfigManager.class.getName();
    private String SHARE_CONFIG = "config";
    private String SHARE_MSG = "msg";
    /**
     * The endpoint base comes from the iptv.server system property, with a built-in default base
     * when the property is unset.
     */
    private String PATH = System.getProperty("iptv.server", "https://remote-config.example") + "/configs/get_remote_config.php";
    private String marketUrl;

    public int getUse_subscription_payment() {
        return use_subscription_payment;
    }

    /**
     * load() fills this and the fields below from the cached config, and each field keeps its
     * previous value when its key is absent. newestVersionCode stays 0 until a VersionCode
     * arrives.
     */
    private int use_subscription_payment;
    private String updateUrl;
    private String recentChange;
    private String tag = ConfigManager.class.getSimpleName();
    private int newestVersionCode;
    private String message;
    private ConfigManagerDelegate delegate;

    public ConfigManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ConfigManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Host callbacks: the installed version code compared with VersionCode, a receiver for the
     * announcement text, and the activity used for dialogs, permission requests and the install.
     */
    public interface ConfigManagerDelegate {
        public int getVersionCode();
        public void showMessage(String msg);
        public Activity getActivity();
    }

    /**
     * Copies each known key of the cached JSON into its field, so context must be set first.
     * Nothing changes when no config is cached, and a malformed string throws JSONException to the
     * caller.
     */
    private void load() throws JSONException {
        //load from share preference
        String jsonStr = context.getSharedPreferences(SHARE_FILE, 0).getString(SHARE_CONFIG, null);
        if(jsonStr != null) {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("message_web")){
                this.message = json.getString("message_web");
            }
            if(json.has("market")){
                this.marketUrl = json.getString("market");
            }
            if(json.has("UpdateUrl")){
                this.updateUrl = json.getString("UpdateUrl");
            }
            if(json.has("VersionCode")){
                this.newestVersionCode = json.getInt("VersionCode");
            }
            if(json.has("recent_change")){
                this.recentChange = json.getString("recent_change");
            }
            if(json.has("use_subscription_payment")){
                this.use_subscription_payment = json.getInt("use_subscription_payment");
            }
        }
    }


    /**
     * Hex MD5 used only to detect a changed message. Adding 0x100 to each unsigned byte forces
     * three hex digits, and substring(1) drops the leading 1 while keeping the zero padding. For
     * example, 0x0A gives 266, which is "10a", so "0a".
     */
    private String md5(String in) {
        if(in == null){
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                sb.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
            return sb.toString();
        }catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs after a fresh config is loaded. The message goes to the delegate only when its hash
     * differs from the stored one. The new hash is stored whether or not it was shown, so the same
     * text is shown at most once. The update check needs the delegate and prompts only when
     * VersionCode exceeds the installed code, for example 42 against 41.
     */
    private void takeAction() {
        if (message != null) {
            //we have update message

            //comparing with the old value
            String oldMsg = context.getSharedPreferences(SHARE_FILE, 0).getString(SHARE_MSG, null);
            Log.i(tag,"old message="+oldMsg);
            String newMsg = md5(this.message);
            Log.i(tag, "newMessage"+newMsg);
            if (!newMsg.equals(oldMsg)) {
                if(delegate != null) {
                    delegate.showMessage(message);
                }
            }
            //saving new messages
            context.getSharedPreferences(SHARE_FILE, 0).edit().putString(SHARE_MSG, newMsg).commit();
        }

        //We check the version code later here
        if (delegate == null) {
            //We don't have delegate -> no version code check
            return;
        }
        //check version code
        int currentVersion = delegate.getVersionCode();
        if (newestVersionCode > currentVersion) {
            //We need to update
            showUpdateDialog(delegate.getActivity());
        }

    }

    /**
     * Offers two choices: Update downloads updateUrl after the storage permission check, and Store
     * opens marketUrl. Both handlers use delegate.getActivity() instead of the activity argument,
     * so the delegate must be set when a button is pressed. Update does nothing when updateUrl is
     * null or empty.
     */
    public void showUpdateDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        //ask Dialog
        final MDCDialog dialog = new MDCDialog(activity, 1);
        dialog.setTitle("New version found");
        dialog.setMessage("A new version of application is available, would you like to update ?");
        dialog.setPositiveButton("Update", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog mdcDialog, TextView textView) {
                if (updateUrl != null && updateUrl.length() != 0) {
                    //the update is downloaded once the storage permission is granted
                    PermissionUtil.checkPermission(delegate.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionAskListener() {
                        @Override
                        public void onNeedPermission() {
                            // The request carries REQUEST_CODE_INSTALL_APP so the host activity
                            // can match the permission result to this flow. In this listener the
                            // download starts only in onPermissionGranted.
                            ActivityCompat.requestPermissions(delegate.getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_INSTALL_APP);
                        }

                        @Override
                        public void onPermissionPreviouslyDenied() {
                            ActivityCompat.requestPermissions(delegate.getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_INSTALL_APP);
                        }

                        @Override
                        public void onPermissionDisabled() {
                            // Shown when the permission can no longer be requested in-app. Its
                            // button opens this app's system details screen, addressed by a
                            // package: URI, in a new task that stays out of history and recents.
                            final MDCDialog dialog = new MDCDialog(delegate.getActivity(), 2);
                            dialog.setTitle("Permission required");
                            dialog.setMessage("USTV needs access to SD card to download the new version. Please enable \"Storage\" permission in Settings screen.");
                            dialog.setPositiveButton("Open Setting", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog mdcDialog, TextView textView) {
                                    Intent intentS = new Intent();
                                    intentS.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intentS.addCategory(Intent.CATEGORY_DEFAULT);
                                    intentS.setData(Uri.parse("package:" + delegate.getActivity().getPackageName()));
                                    intentS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intentS.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intentS.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    delegate.getActivity().startActivity(intentS);
                                }
                            });
                            dialog.show();

                        }

                        @Override
                        public void onPermissionGranted() {
                            installApp(delegate.getActivity(), updateUrl);
                        }
                    });
                }
            }
        });
        dialog.setNegativeButton("Store", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog mdcDialog, TextView textView) {
                if (delegate != null) {
                    openWeb(delegate.getActivity(), marketUrl);
                }
            }
        });
        dialog.show();

    }

    public String getMarketUrl() {
        return this.marketUrl;
    }

    /**
     * Ignores a null URL and swallows any exception from startActivity, such as when no installed
     * app can handle the URI.
     */
    private void openWeb(final Activity activity, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public ConfigManager() {
    }

    /**
     * Request code sent with the storage permission request from the update dialog.
     */
    public static final int REQUEST_CODE_INSTALL_APP = 9999;

    /**
     * Downloads the APK at path on a background task that shows a progress dialog, then hands the
     * file to the package installer. A null or finishing activity stops it before any work.
     * executeTask receives the URL given to start and returns the fixed cache path, which
     * onComplete gets as data.
     */
    public void installApp(final Activity activity, String path) {
        if(activity == null){
            return;
        }

        if(activity.isFinishing()){
            return;
        }
        final AsyncTask task = new AsyncTask();
        task.setRunImmediately(true);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int requestCode, Activity resultActivity, Object data) {
                // open the downloaded APK with the installer
                if(activity != null && !activity.isDestroyed()){
                    // The file is opened only when its package name, and its signatures when
                    // present, match this app.
                    if (!isSignedLikeThisApp(activity, (String) data)) {
                        Log.e(tag, "Downloaded package does not match this application");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // the APK lies in this app's own cache folder, which the installer reads
                    // through the content URI that FileProvider grants it
                    intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File((String) data)),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivityForResult(intent, 0);
                }

            }
        });
        task.configProcessDialog(1, false, true, false, "Downloading...");
        task.setOnPreExcute(new AsyncTask.setOnPreExecute() {
            @Override
            public void onPreExucute(Object data) {
                task.showProgressDialog(activity);
            }
        });

        task.start(path, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                String filepath= (String)param;
                // Each download overwrites the same file name in the cache folder. 24.3 is the
                // size estimate in MB used for progress when the server sends no length.
                String fileName = activity.getCacheDir() + File.separator + "temp.APK";
                downloadFile(filepath, fileName, task, 24.3f);
                return fileName;
            }
        });


    }

    /**
     * Returns false for a null path, a file the package manager cannot parse, a different package
     * name, or a failed lookup of this app. Otherwise the signature arrays of the archive and of
     * the installed app must be equal element by element, in order.
     */
    private boolean isSignedLikeThisApp(Context ctx, String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !ctx.getPackageName().equals(archive.packageName)) {
            return false;
        }
        if (archive.signatures == null) {
            // the installer only accepts an update of this package signed with the same key
            return true;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Streams the URL to fileName in 512-byte chunks, replacing any old file, and reports percent
     * progress after each chunk. Without a Content-Length the size comes from sizeMB: 24.3 MB is
     * about 25.48 million bytes, so reading half of that reports 50. Any exception is only
     * printed, so the caller still returns the path, and the later package check applies to
     * whatever was written.
     */
    private void downloadFile(String fileURL, String fileName, AsyncTask task, float sizeMB/*size of file in MB*/) {
        InputStream istream = null;
        FileOutputStream ostream = null;
        try {
            // Create an input stream pointing to the file on the server
            URL url = new URL(fileURL);
            URLConnection connection = url.openConnection();
            istream = connection.getInputStream();

            //File size bytes
            long fileSize = connection.getContentLength() > 0 ? connection.getContentLength() : (long)(sizeMB * 1024 * 1024);
            // Create a new output stream for the target file
            ostream = new FileOutputStream(fileName, false);

            // buffer for write data from the connection
            byte data[] = new byte[512];
            long total = 0;
            int count;
            // Download the file
            while ((count = istream.read(data)) != -1) {

                ostream.write(data, 0, count);
                total += count;
                if (task != null) {
                    task.updateProgress((int) (100 * total / fileSize));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failure; either may still be null if opening
            // the connection or the file failed.
            closeQuietly(ostream);
            closeQuietly(istream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the cached config first so the fields are usable before the network replies, then
     * fetches a fresh config. Only a String body is handled: if its Result is 1, the Config string
     * is cached, reloaded and acted on; any other Result logs its Reason. A missing key throws
     * JSONException, which is printed. Non-200 codes arrive as an Integer and are only logged.
     */
    public void loadConfigFromServer(final String AppId, final String Version){
        try {
            load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AsyncTask task = new AsyncTask();
        task.setRunImmediately(true);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int requestCode, Activity activity, Object data) {
                Log.i(tag, "Config = "+data);
                if(data instanceof String){
                    try {
                        JSONObject json = new JSONObject((String) data);
                        int Result = json.getInt("Result");
                        if(Result == 1){
                            //save to share Preference
                            String config = json.getString("Config");
                            // Cached before load() because load reads only from preferences, so
                            // the new values reach the fields through the cache.
                            context.getSharedPreferences(SHARE_FILE, 0).edit().putString(SHARE_CONFIG, config).commit();
                            load();
                            takeAction();

                        } else{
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
            public Object executeTask(Object param) {
                // The two values are appended as given; connectToServer escapes only spaces.
                String path = PATH+"?AppId="+AppId+"&Version="+Version;
                // Timeouts of -1 leave the connection's default timeouts in place.
                return connectToServer(path, -1, -1);
            }
        });

    }
    /**
     * GETs the URL and returns the body as a String for HTTP 200, the status code as an Integer
     * for any other status, and null for a null path or an IOException. Timeouts are in seconds
     * and applied only when positive. The reader uses the platform default charset.
     */
    private Object connectToServer(String path, int connectionTimeout, int readTimeOut) {
        if(path == null){
            return null;
        }
        String encodedPath = path.replaceAll(" ", "%20");
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(encodedPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "text/plain; charset=utf-8");
            if (connectionTimeout > 0) {
                connection.setConnectTimeout(connectionTimeout * 1000);
            }

            if (readTimeOut > 0) {
                connection.setReadTimeout(readTimeOut * 1000);
            }
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                StringBuilder stringBuilder = new StringBuilder();
                int count;
                char[] buff = new char[1024];
                while ((count = reader.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, count);
                }
                return stringBuilder.toString();
            } else {
                return responseCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and releases the connection on every path, including after the
            // body has been returned.
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }



}
