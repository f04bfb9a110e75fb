/*
 * Base activity for screens that need runtime permissions, a loading dialog and a pause flag. A
 * subclass calls requestAppPermissions with a permission set, a message string id and a request
 * code, and the string id is stored under that code. If every permission is already granted, the
 * subclass's onPermissionsGranted runs at once. Otherwise the system request is made, either
 * directly or behind a Snackbar when a rationale is due. The system's answer comes back through
 * onRequestPermissionsResult, which either calls onPermissionsGranted or shows the stored message
 * with a button to the app's settings page.
 */
package com.synerex.iptv.view.baseview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.synerex.iptv.utils.Global;

public abstract class MainBasesActivity extends AppCompatActivity {
    public final static int MY_REQUEST_READ_EXTERNAL = 1;
    public static final String EXTRA_M3U_NAME = "m3u_file_name";
    public static final String EXTRA_M3U_URL = "m3u_file_path";
    public final static int REQUEST_PICK_FILE = 1;
    /**
     * Maps a request code to the string resource shown when that request is denied. It is created
     * in onCreate, so requestAppPermissions must not run before that.
     */
    private SparseIntArray mErrorString;
    protected String currentPath = Global.appPath;
    /**
     * Holds only the most recently shown loading dialog.
     */
    ProgressDialog dialog;
    /**
     * True from onPause until the next onResume.
     */
    public boolean isPause = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(getClass().getName(), "onCreate");
        mErrorString = new SparseIntArray();
    }

    /**
     * Runs when every permission of a request is granted, either at once from
     * requestAppPermissions or later from the system result; the code tells which request it was.
     */
    public abstract void onPermissionsGranted(int requestCode);

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only if every
        // entry is granted; results {0, -1} sum to -1 and count as denied.
        int permissionCheck = 0;
        for (int grantResult : grantResults) {
            permissionCheck = permissionCheck + grantResult;
        }
        // An empty result array, which the system gives when the request is interrupted, also
        // falls to the denied branch.
        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            // The message is the string id that requestAppPermissions stored for this request
            // code.
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Opens this app's details page in system settings, where the user can
                            // grant the permissions by hand; the flags below start it in its own
                            // task, drop it from history once left and keep it out of recents.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId, final int requestCode) {
        // Stored first so that a later denial for this code can show the same message.
        mErrorString.put(requestCode, stringId);
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            // Same sum rule: any permission not granted makes the total negative, while an empty
            // array leaves it 0 and counts as granted.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            // A rationale is shown if any single permission asks for one.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(findViewById(android.R.id.content), stringId,
                        Snackbar.LENGTH_INDEFINITE).setAction("GRANT",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Here the system request is made only after the user taps GRANT.
                                ActivityCompat.requestPermissions(MainBasesActivity.this,
                                        requestedPermissions, requestCode);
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
    protected void onResume() {
        super.onResume();
        isPause = false;
        Log.i(getClass().getName(), "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        Log.i(getClass().getName(), "onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(getClass().getName(), "onSaveInstanceState");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(getClass().getName(), "onRestoreInstanceState");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(getClass().getName(), "onActivityResult");
    }

    /**
     * Each show builds a new dialog and replaces the field, and hide dismisses that latest one if
     * it is still showing; with no dialog yet, hide does nothing.
     */
    public void showLoading(boolean isShow, String msg) {
        if (isShow) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(msg);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }
    public final static int PLAYBACK = 0x1000; //4096

}
