// Stand-in for Facebook SDK 3's com.facebook.Session. Facebook sign-in is a sign-in service, not rebuilt:
// no machine here can sign in through Facebook's app or site, so a session opens at once for one local
// test identity, whose "me" request (Request) answers that identity.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    public static final String LOCAL_ID = "1000001";
    public static final String LOCAL_NAME = "Local Tester";
    public static final String LOCAL_EMAIL = "tester@example.com";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /**
     * Opens the active session for the local identity; the callback runs on the main thread.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
                                            final StatusCallback callback) {
        final Session session = new Session();
        activeSession = session;
        session.state = SessionState.OPENED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(session, session.state, null);
            }
        });
        return session;
    }

    /**
     * The local session opens without a login activity, so no result is ever its own.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
