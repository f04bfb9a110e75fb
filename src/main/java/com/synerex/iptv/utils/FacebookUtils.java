package com.synerex.iptv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;

/**
 * Opens the Facebook session for the screen it is created in and tells the delegate once the
 * session is open; the delegate then reads Session.getActiveSession(). A session that opens
 * while the screen is paused is reported when it resumes.
 */
public class FacebookUtils {

    public interface FacebookDelegate {
        void onLoginFacebookCallback();
    }

    private Activity activity;
    private FacebookDelegate delegate;
    private boolean resumed;
    private boolean pendingCallback;

    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                pendingCallback = true;
                notifyDelegate();
            }
        }
    };

    public void init(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void setFacebookDelegate(FacebookDelegate delegate) {
        this.delegate = delegate;
        notifyDelegate();
    }

    /**
     * Asks for the email permission too, since the callers read the user's email.
     */
    public void loginFacebook() {
        Session.openActiveSession(activity, true, Arrays.asList("public_profile", "email"), statusCallback);
    }

    private void notifyDelegate() {
        if (pendingCallback && resumed && delegate != null) {
            pendingCallback = false;
            delegate.onLoginFacebookCallback();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onResume() {
        resumed = true;
        notifyDelegate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        delegate = null;
        activity = null;
    }
}
