/*
 * Base activity that tracks whether it is paused, shows a progress dialog, and runs a
 * runtime-permission flow for subclasses. A subclass calls requestAppPermissions with the
 * permissions, a message string resource and a request code. The code is mapped to that message so
 * the result callback can show it later. When every permission is already granted, or the system
 * reports them all granted, control passes to the abstract onPermissionsGranted. Otherwise an
 * indefinite Snackbar either offers to ask again or opens the app's settings page.
 */
package com.vise.iptv.view.baseview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.vise.iptv.utils.Global;

import np.NPFog;

public abstract class MainBasesActivity extends AppCompatActivity {
    /**
     * Maps each request code to the string resource shown when that request is refused. It is
     * written by requestAppPermissions and read in onRequestPermissionsResult.
     */
    private SparseIntArray mErrorString;
    public static final String EXTRA_M3U_URL = "m3u_file_path";
    public static final String EXTRA_M3U_NAME = "m3u_file_name";
    public static final int REQUEST_PICK_FILE = NPFog.d(43472142);
    public static final int MY_REQUEST_READ_EXTERNAL = NPFog.d(43472142);
    public static final int PLAYBACK = NPFog.d(43468047);
    ProgressDialog dialog;
    protected String currentPath = Global.appPath;
    /**
     * Set true in onPause and cleared in onResume; it starts false.
     */
    public boolean isPause = false;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(getClass().getName(), "onCreate");
        // Must be created before requestAppPermissions runs, because that method writes into it
        // first thing.
        mErrorString = new SparseIntArray();
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(getClass().getName(), "onRestoreInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(getClass().getName(), "onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        Log.i(getClass().getName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        Log.i(getClass().getName(), "onResume");
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(getClass().getName(), "onSaveInstanceState");
    }

    /**
     * With status true, every call builds and shows a new dialog and replaces the stored
     * reference. With false, only the dialog last stored is dismissed, and nothing happens if none
     * was ever shown.
     */
    public void showLoading(boolean status, String msg) {
        if (status) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(msg);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId, final int requestCode) {
        // Stored before any check, even on the already-granted path, so a later result for this
        // code can still find its message.
        mErrorString.put(requestCode, stringId);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the running sum stays 0 only
        // when every permission is granted. For example, three permissions with one denied sum to
        // -1. An empty array leaves the sum at 0 and goes straight to onPermissionsGranted.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this,
                    permission);
            // The rationale path is taken if any single permission asks for it.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // With a rationale, the system request waits until the user taps GRANT on the
            // Snackbar; without one, it is made at once.
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(findViewById(android.R.id.content),
                        stringId,
                        Snackbar.LENGTH_INDEFINITE).setAction("GRANT",
                        new View.OnClickListener() {
                            @Override
                            public void onClick( View v) {
                                ActivityCompat.requestPermissions(MainBasesActivity.this,
                                        requestedPermissions,
                                        requestCode);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sums the system's results the same way as above. The length check treats an empty
        // grantResults, as from a cancelled request, as a refusal.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        for (int permissionResult : grantResults) {
            permissionCheck = permissionCheck + permissionResult;
        }
        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            // On refusal, shows the message stored for this request code. Its ENABLE action opens
            // this package's app details settings page in a new task, kept out of history and
            // recents.
            Snackbar.make(findViewById(android.R.id.content),
                    mErrorString.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick( View v) {
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    public abstract void onPermissionsGranted(int requestCode);
}
