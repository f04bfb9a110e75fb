/*
 * Start-up screen that prepares global state and then decides where the user goes next. onCreate
 * sets up screen size, globals, saved recordings and a sample playlist, and reads an optional iptv
 * deep link plus the stored email, password and user type. After a 300 ms delay on this thread's
 * looper, it parses local playlists and picks one of three routes: splash, home as a guest, or
 * autoLogin. autoLogin reports progress through a LoginDelegate whose begin and finish calls drive
 * showLoading. The shared dialog field holds the progress dialog that finish later dismisses.
 */
package com.vise.iptv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.model.RecordingItem;
import com.vise.iptv.utils.Device;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Global;
import com.vise.iptv.utils.PlaylistParser;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;

import np.NPFog;

public class FirstActivity extends AppCompatActivity {
    String tag = FirstActivity.class.getSimpleName();
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331884));
        Device.initScreenSize(this);
        Global.init(this);
        RecordingItem.loadRecordingFromSDCARD();
        Intent intent = getIntent();
        String deepLink = null;
        if (intent.getData() != null) {
            deepLink = intent.getData().toString();
            // Only a link that starts with this exact prefix is trimmed. The prefix is 23
            // characters long, so the prefix followed by abc becomes abc. Any other link is passed
            // on unchanged.
            if (deepLink.indexOf("iptv://action=open&url=") == 0) {
                deepLink = deepLink.substring(23);
            }
        }
        FileManager.createSamplePlaylist(this);
        final String email = (String) Tools.getSharedPreferences(this, LoginManager.SHARE_EMAIL, null);
        final String pass = (String) Tools.getSharedPreferences(this, LoginManager.SHARE_PASS, null);
        final int userType = (int) Tools.getSharedPreferences(this, LoginManager.SHARE_USER_TYPE, -1);
        Log.w(tag, "Share user: username = " + email);
        Log.i(tag, "Deep link: " + deepLink);
        final String finalDeepLink = deepLink;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaylistParser.parseAllLocalPlaylists();
                // With no deep link, auto-login is skipped when it is turned off globally or
                // either credential is null or empty. A deep link forces an attempt whenever both
                // credentials exist. Example: a deep link with email set and pass empty takes the
                // second branch, which opens home as a guest.
                if (finalDeepLink == null && (!Global.automaticallyLogin || email == null || pass == null || email.isEmpty() || pass.isEmpty())) {
                    if (Global.bShowRegister)
                        ActivityNavigation.showSplash(FirstActivity.this);
                    else {
                        ActivityNavigation.showHomeActivity(FirstActivity.this, finalDeepLink);
                        LoginManager.instant().setUserInfo("", "", 0);
                    }
                } else if (email == null || pass == null || email.isEmpty() || pass.isEmpty()) {
                    ActivityNavigation.showHomeActivity(FirstActivity.this, finalDeepLink);
                    LoginManager.instant().setUserInfo("", "", 0);
                } else {
                    autoLogin(email, pass, userType, finalDeepLink);
                }
            }
        }, 300);
    }

    /**
     * Called from the delayed routing only when email and pass are both non-empty. Without a
     * connection it shows a message and goes to the splash screen without contacting the server.
     */
    public void autoLogin(final String email, final String pass, final int userType, final String deepLink) {
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(this, getString(NPFog.d(2105955359)), 1);
            ActivityNavigation.showSplash(this);
            return;
        }
        Log.w(tag, "Start auto login");
        LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                showLoading(true, getString(NPFog.d(2105955767)));
            }

            @Override
            public void finish(String errorLog) {
                showLoading(false, null);
                // Any non-null errorLog means failure, so the message is shown and the user is
                // sent to the splash screen. Only on success are the credentials saved through
                // setUserInfo before home opens with the deep link.
                if (errorLog != null) {
                    Toast.show(FirstActivity.this, errorLog, 1);
                    ActivityNavigation.showSplash(FirstActivity.this);
                    return;
                }
                LoginManager.instant().setUserInfo(email, pass, userType);
                ActivityNavigation.showHomeActivity(FirstActivity.this, deepLink);
            }
        };
        LoginManager.instant().connectToServerToLogin(this, delegate, email, pass, userType);
    }

    /**
     * Each show creates a new dialog and replaces the field, so a hide only dismisses the most
     * recent one. Hiding when nothing is showing does nothing.
     */
    public void showLoading(boolean show, String mgs) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(mgs);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

}
