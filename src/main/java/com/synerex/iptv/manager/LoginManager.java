/*
 * A singleton that holds the signed-in user and sends Volley POST requests to the server for
 * login, sign-up and storing a purchase token. Results come back through a LoginDelegate: begin
 * once a login is queued, and finish with an error text, or with null after a purchase token is
 * stored. Sign-up chains into login when it succeeds, and a successful login passes the same
 * delegate on to the playlist manager, which then owns the final callback. Credentials go to a
 * private SharedPreferences file. logOut clears them along with the user, the static avatar, the
 * purchase flag and the playlists.
 */
package com.synerex.iptv.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bridalio.util.AsyncTask;
import com.bridalio.util.ConnectionManager;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.ImageUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.fragment.FragmentControl;

import java.util.HashMap;
import java.util.Map;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Created on the first call to instant() and never replaced, so logOut clears state on the
     * same object rather than discarding it.
     */
    private static LoginManager sharedInstant;
    public Boolean bPurchased = false;

    private User user;
    /**
     * Keys into the "share_reference_file" preferences written by setUserInfo; any code that reads
     * those preferences must use the same keys.
     */
    public static String SHARE_EMAIL = "email";
    public static String SHARE_USER_NAME = "name";
    public static String SHARE_USER_TYPE = "user type";
    public static String SHARE_PASS = "pass";
    /**
     * Static circular avatar, filled only by setAvaBitmap and cleared by logOut.
     */
    public static Bitmap avaBitmap;

    public static LoginManager instant() {
        if (sharedInstant == null)
            sharedInstant = new LoginManager();

        return sharedInstant;
    }

    /**
     * With type 0 it sends the email and the MD5 of the password; with type 1 it sends both values
     * unhashed as FacebookEmail and FacebookId; any other type sends only Type. With no connection
     * it shows a toast and returns without calling the delegate at all, not even begin.
     */
    public void connectToServerToLogin(final Context context, final LoginDelegate delegate, final String emailOrFacebookId, final String passwordOrFacebookToken, final int type) {

        if (Tools.checkInternetConnection(context) == false) {
            Toast.show(context, context.getString(NPFog.d(2105955732)), 0);

            return;
        }


        StringRequest req = new StringRequest(Request.Method.POST, Constants.PATH_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.w("login JSON = " + response);
                    JSONObject jsonResponse = new JSONObject(response);
                    // Success needs Result to equal "Success". In that case finish is not called
                    // here; the delegate moves to loadPlaylist together with the new user's id and
                    // token.
                    if (jsonResponse.has("Result") && jsonResponse.get("Result").equals("Success")) {
                        user = User.userFromJSONObj(context, jsonResponse.getJSONObject("User"));
                        LoginManager.instant().setUserInfo(emailOrFacebookId, passwordOrFacebookToken, type);

                        // get avaBitmap for account fragment
                        setAvaBitmap(context);

                        PlaylistManager.sharedInstant().loadPlaylist(context, delegate, String.valueOf(user.getUserId()), user.getToken());
                    } else {
                        // A failed result that has no Reason key calls no delegate method, so a
                        // caller waiting on finish after begin never hears back.
                        if (jsonResponse.has("Reason")) {
                            String reason = jsonResponse.getString("Reason");
                            if (delegate != null)
                                delegate.finish(reason);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (delegate != null)
                        delegate.finish(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null)
                    delegate.finish(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Type", String.valueOf(type));
                if (type == 0) {
                    params.put("Email", emailOrFacebookId);
                    params.put("Password", Tools.md5(passwordOrFacebookToken));
                } else if (type == 1) {
                    params.put("FacebookEmail", emailOrFacebookId);
                    params.put("FacebookId", passwordOrFacebookToken);
                }
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(req);
        // begin is called after the request is queued, and Volley delivers the response later on
        // the main thread, so begin always comes before finish.
        if (delegate != null)
            delegate.begin();
    }

    /**
     * Returns without any delegate call when email is null or type is -1. Unlike login, this does
     * no connectivity check and never calls begin.
     */
    public void connectToServerToSignUp(final Context context, final LoginDelegate delegate, final String userName, final String email, final String password, final int type) {
        if (email == null || type == -1) {
            Log.w("not enough parameter to sign up");
            return;
        }

        StringRequest req = new StringRequest(Request.Method.POST, Constants.PATH_SIGNUP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.w("sign up JSON = " + response);
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("Result") && jsonResponse.get("Result").equals("Success")) {
                        // On success it logs in with the same raw password and delegate, so the
                        // caller gets the result of the login, not of the sign-up.
                        LoginManager.this.connectToServerToLogin(context, delegate, email, password, type);
                    } else {
                        if (jsonResponse.has("Reason")) {
                            String reason = jsonResponse.getString("Reason");
                            if (delegate != null)
                                delegate.finish(reason);
                        }
                    }
                } catch (JSONException e) {
                    if (delegate != null)
                        delegate.finish(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null)
                    delegate.finish(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Type", String.valueOf(type));
                // The email and the hashed password are each sent twice, once more as their
                // confirm fields, so the two values the server compares are always identical.
                params.put("nickname", userName);
                params.put("email", email);
                params.put("confirm_email", email);
                params.put("password", Tools.md5(password));
                params.put("confirm_password", Tools.md5(password));

                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(req);
    }

    /**
     * A type of -1 marks a logout. In that case, if the current user has type 0, that user's email
     * is stored instead of the given one; otherwise the given email is stored. pass is stored as
     * it is passed in, and commit writes synchronously.
     */
    public void setUserInfo(String email, String pass, int type) {

        SharedPreferences.Editor e = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit();
        if (type == -1 && user != null && user.getType() == 0)
            e.putString(SHARE_EMAIL, user.getEmail());
        else
            e.putString(SHARE_EMAIL, email);

        e.putString(SHARE_PASS, pass);
        e.putInt(SHARE_USER_TYPE, type);
        e.commit();
    }

    public User getUser() {
        return user;
    }

    public LoginManager setUser(User user) {
        this.user = user;
        return this;
    }

    public void logOut() {
        // This must run before user is set to null, since setUserInfo reads the user's type and
        // email. Example: after an email login it stores that email, an empty pass and type -1.
        setUserInfo("", "", -1);
        user = null;
        avaBitmap = null;

        bPurchased = false;

        // reset playlist
        Playlist.resetPlaylist();
        Playlist.setCurrentId(-1);
    }

    /**
     * When nobody is logged in it does nothing and calls no delegate. The MD5 of the token is both
     * what is sent and what is saved on the user after success, so the local value matches the
     * server's.
     */
    public void setAccountPurchaseToken(String purchaseToken, LoginDelegate delegate) {
        if (user == null)
            return;

        // Computed once and captured by both getParams and the success handler.
        final String tokenMd5 = Tools.md5(purchaseToken);

        StringRequest req = new StringRequest(Request.Method.POST, Constants.PATH_SET_PURCHASE_TOKEN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.w("JSON = " + response);
                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.has("Result") && jsonResponse.getString("Result").equals("Success")) {
                        user.setPurchaseToken(tokenMd5);
                        if (delegate != null)
                            delegate.finish(null);
                    } else {
                        if (jsonResponse.has("Reason")) {
                            String reason = jsonResponse.getString("Reason");
                            if (delegate != null)
                                delegate.finish(reason);
                        }
                    }
                } catch (JSONException e) {
                    if (delegate != null)
                        delegate.finish(e.getLocalizedMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null)
                    delegate.finish(error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The request authenticates with the current user's id and session token, sent
                // next to the hashed purchase token.
                Map<String, String> map = new HashMap();
                map.put("UserId", String.valueOf(user.getUserId()));
                map.put("Token", user.getToken());
                map.put("PurchaseToken", tokenMd5);

                return map;
            }

        };
        VolleyRequest.sharedInstant().addRequest(req);
    }


    /**
     * Downloads the avatar only when the user has an avatar URL, no bitmap is cached yet, and the
     * URL starts with the graph.facebook.com prefix; for any other URL avaBitmap stays null. It
     * reads user with no null check, so it needs a logged-in user.
     */
    public void setAvaBitmap(Context context)
    {
        String avatarUrl = user.getAvatar();
        if (avatarUrl == null)
        {
            return;
        }

        if (avaBitmap != null)
        {
            return;
        }

        if (!avatarUrl.startsWith("http://graph.facebook.com/"))
        {
            return;
        }

        AsyncTask task = new AsyncTask(context);
        task.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int resultCode, Activity context, Object data) {
                // A null download leaves avaBitmap unchanged and skips the refresh. If decoding
                // fails, the account settings are still refreshed, with a null bitmap.
                if (data != null)
                {
                    byte[] bytes = (byte[])data;
                    avaBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (avaBitmap != null)
                        avaBitmap = ImageUtils.getCircularBitmap(avaBitmap);

                    FragmentControl.instant().updateSettingAccount();
                }
            }
        });

        task.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                // After the prefix guard above, the URL is always passed through
                // getDirectUrlFacebookUserAvatar before the download, and the bytes reach
                // onComplete as data.
                return ConnectionManager.downloadFile(avatarUrl.startsWith("http://graph.facebook.com/") ? Tools.getDirectUrlFacebookUserAvatar(avatarUrl) : avatarUrl);
            }
        });
    }

    /**
     * begin is only called by login once its request is queued. finish carries an error message,
     * or null where a success is reported.
     */
    public interface LoginDelegate {
        public void begin();

        public void finish(String error);
    }
}
