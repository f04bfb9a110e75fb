// Stand-in for Facebook SDK 3's com.facebook.Request (Facebook sign-in is a sign-in service, not rebuilt):
// the "me" request answers the local identity of an open Session, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Unlike the SDK, which sends a Graph API request for "me", this stub answers a fixed local
     * identity with no network call.
     */
    public void executeAsync() {
        GraphUser user = null;
        if (session != null && session.isOpened()) {
            final JSONObject me = new JSONObject();
            try {
                me.put("id", Session.LOCAL_ID);
                me.put("name", Session.LOCAL_NAME);
                me.put("email", Session.LOCAL_EMAIL);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            user = new GraphUser() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return me;
                }
            };
        }
        final GraphUser answer = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer, new Response(answer));
            }
        });
    }
}
