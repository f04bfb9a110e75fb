/*
 * Start-up screen that prepares shared state, reads an optional deep link and stored credentials,
 * then after a short delay sends the user to login, the splash screen or the home screen. onCreate
 * first initialises Device, Global and the saved recordings, then strips the iptv link prefix from
 * the launch URI. It then posts a 300 ms task that parses local playlists and picks the next
 * screen. autoLogin runs the network login through LoginManager, with a delegate that drives
 * showLoading and goes to splash on failure or home on success.
 */
package com.synerex.iptv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.RecordingItem;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.PlaylistParser;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;

public class FirstActivity extends AppCompatActivity {
    String tag = FirstActivity.class.getSimpleName();
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        Device.initScreenSize(this);
        Global.init(this);
        RecordingItem.loadRecordingFromSDCARD();
        Intent it = getIntent();
        String deep_link = null;
        if (it.getData() != null) {
            deep_link = it.getData().toString();
            String prefix = "iptv://action=open&url=";
            if (deep_link.indexOf(prefix) == 0)
                deep_link = deep_link.substring(prefix.length());
        }
        FileManager.createSamplePlaylist(this);
        final String email = (String) Tools.getSharedPreferences(FirstActivity.this, LoginManager.SHARE_EMAIL, null);
        final String pass = (String) Tools.getSharedPreferences(FirstActivity.this, LoginManager.SHARE_PASS, null);
        // Missing values come back as null for the credentials and -1 for the user type.
        final int userType = (int) Tools.getSharedPreferences(FirstActivity.this, LoginManager.SHARE_USER_TYPE, -1);
        Log.w(tag, "Share user: username = " + email);
        Log.i(tag, "Deep link: " + deep_link);
        // Copied into a final local so the delayed Runnable can capture it.
        final String finalDeep_link = deep_link;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaylistParser.parseAllLocalPlaylists();
                // Auto login needs both a non-empty email and a non-empty password, and is tried
                // only when a deep link is present or Global.automaticallyLogin is set.
                if ((finalDeep_link != null || Global.automaticallyLogin) && email != null && pass != null && !email.equals("") && !pass.equals("")) {
                    autoLogin(email, pass, userType, finalDeep_link);
                } else {
                    // The splash screen is shown only when registration is enabled and no deep
                    // link is waiting; otherwise the user goes straight home with the user info
                    // reset to empty values and type 0.
                    if (Global.bShowRegister && finalDeep_link == null)
                        ActivityNavigation.showSplash(FirstActivity.this);
                    else {
                        ActivityNavigation.showHomeActivity(FirstActivity.this, finalDeep_link);
                        LoginManager.instant().setUserInfo("", "", 0);
                    }
                }
            }
        }, 300);
    }


    public void autoLogin(final String email, final String pass, final int usertype, final String deep_link) {
        // Without a connection no request is made and the user is sent to the splash screen.
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(this, getString(R.string.no_internet_connection), 1);
            ActivityNavigation.showSplash(FirstActivity.this);
            return;
        }
        Log.w(tag, "Start auto login");
        LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                showLoading(true, getString(R.string.logging_in));
            }

            @Override
            public void finish(String status) {
                showLoading(false, null);
                // A non-null status is an error message; null means success, and only then are the
                // credentials stored and the deep link passed on.
                if (status != null) {
                    Toast.show(FirstActivity.this, status, 1);
                    ActivityNavigation.showSplash(FirstActivity.this);
                    return;
                }
                LoginManager.instant().setUserInfo(email, pass, usertype);
                ActivityNavigation.showHomeActivity(FirstActivity.this, deep_link);
            }
        };
        LoginManager.instant().connectToServerToLogin(this, delegate, email, pass, usertype);
    }

    public void showLoading(boolean show, String message) {
        if (show) {
            // Each call builds a new dialog and keeps only the latest in the field, so hiding
            // dismisses that one; outside taps cannot close it during login.
            dialog = new ProgressDialog(this);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

}
