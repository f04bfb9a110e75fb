/*
 * Runs the entry screen, where the user continues without an account, opens the sign-in or sign-up
 * form, or logs in with Facebook. The Facebook path is a chain of callbacks. A click calls
 * facebookUtils.loginFacebook, and the helper reports back through onLoginFacebookCallback because
 * onResume registers this activity as its delegate. The Graph "me" request then supplies id, name
 * and email, registerFacebook posts them to the login endpoint, and a successful reply loads the
 * user's playlists before onResult leaves the screen. One ProgressDialog field carries the loading
 * state across these steps and is hidden on failures and in onPause.
 */
package com.synerex.iptv.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.bridalio.util.CLog;
import com.synerex.iptv.R;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.FacebookUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.baseview.RegisterBaseActivity;
import com.synerex.iptv.view.fragment.FragmentControl;
import com.synerex.iptv.view.layout.SplashLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends RegisterBaseActivity implements FacebookUtils.FacebookDelegate, SplashLayout.OnClickListener {

    final String tag = SplashActivity.class.getSimpleName();

    @Bind(R.id.tv_toolbar_title)
    TextView title;

    @Bind(R.id.splashLayout)
    SplashLayout splashLayout;

    /**
     * Only the most recently shown dialog is referenced. Calling showLoading(true) twice replaces
     * the reference, so hiding afterwards dismisses only the second dialog.
     */
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        splashLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the Facebook login result is delivered to this activity
        // through onLoginFacebookCallback.
        facebookUtils.setFacebookDelegate(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the app as exiting after the default back handling; onDestroy then sees the flag
        // and ends the whole process.
        MainApplication.isExit = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides any loading dialog, such as the one shown for
        // continue-without-account while the home screen opens.
        showLoading(false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The process is killed only when isExit is set; a normal destroy, such as after
        // onResult's finish, leaves it running.
        if (MainApplication.isExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_without_account:
                showLoading(true, "Loading...");
                ActivityNavigation.showHomeActivity(this, null);
                break;
            case R.id.btn_sign_in:
                /* go to sign in form */
                ActivityNavigation.showRegister(this, 1);
                break;
            case R.id.btn_email:
                /* go to sign up form */
                ActivityNavigation.showRegister(this, 0);
                break;
            case R.id.btn_fb:
                /* login via facebook */
                showLoading(true, "Loading...");
                loginViaFacebook();
                break;
            default:
                break;
        }
    }

    public void loginViaFacebook() {
        facebookUtils.loginFacebook();
    }

    @Override
    public void onLoginFacebookCallback() {
        CLog.i(tag, "onLoginFacebookDone");
        // Nothing happens unless the active Facebook session is open.
        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (response != null && response.getGraphObject() != null) {
                        JSONObject jsonObject;
                        jsonObject = response.getGraphObject().getInnerJSONObject();

                        // Each field is read only when present, and any read error is ignored, so
                        // a missing id, name or email stays null.
                        String id = null;
                        if (jsonObject.has("id")) {
                            try {
                                id = jsonObject.getString("id");
                            } catch (JSONException e) {
                            }
                        }
                        String name = null;
                        if (jsonObject.has("name")) {
                            try {
                                name = jsonObject.getString("name");
                            } catch (JSONException e) {
                            }
                        }
                        String email = null;
                        if (jsonObject.has("email")) {
                            try {
                                email = jsonObject.getString("email");
                            } catch (JSONException e) {
                            }
                        }
                        CLog.i(tag, "id=" + id + "name=" + name + " email=" + email);
                        // A missing email is replaced with a fixed placeholder address, so the
                        // login request always carries one.
                        if (email == null) {
                            email = "unavailable@facebook.com";
                        }
                        // The Facebook id goes in as the pass argument and is posted as
                        // FacebookId.
                        registerFacebook(name, email, id);
                    }
                }
            }).executeAsync();
        }
    }

    /**
     * Posts the Facebook identity to Constants.PATH_LOGIN as form parameters. A failed
     * connectivity check only shows a toast and sends nothing.
     */
    public void registerFacebook(final String username, final String email, final String pass) {
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(this, getResources().getString(R.string.error_connection), 0);
            return;
        }

        // Method 1 is Volley's POST, so getParams below supplies the form body: Type 1 plus
        // FacebookEmail, FacebookId (the pass value) and UserName.
        StringRequest loginRequest = new StringRequest(1, Constants.PATH_LOGIN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.w("login response received");
                            /* process before login */

                            final JSONObject jsonObject = new JSONObject(response);
                            // Success requires Result to equal "Success". A reply with Reason
                            // hides the loading dialog and shows that text, and a reply with
                            // neither leads to no further action.
                            if (jsonObject.has("Result") && jsonObject.get("Result").equals("Success")) {
                                User user = User.userFromJSONObj(SplashActivity.this, jsonObject.getJSONObject("User"));
                                LoginManager.instant().setUser(user);
                                // User info is first stored with the server's nickname and
                                // Facebook id. The delegate's finish then replaces it with the
                                // Facebook name and id once the playlists load.
                                LoginManager.instant().setUserInfo(user.getNickname(), user.getFacebookdId(), 1);
                                LoginManager.LoginDelegate loginDelegate = new LoginManager.LoginDelegate() {
                                    @Override
                                    public void begin() {

                                    }

                                    @Override
                                    public void finish(String message) {
                                        LoginManager.instant().setUserInfo(username, pass, 1);
                                        LoginManager.instant().setAvaBitmap(SplashActivity.this);
                                        onResult();

                                    }
                                };
                                // begin has an empty body. finish is what continues the flow: it
                                // stores the user info, sets the avatar and calls onResult, so
                                // leaving this screen depends on loadPlaylist calling it.
                                loginDelegate.begin();
                                PlaylistManager.sharedInstant().loadPlaylist(SplashActivity.this, loginDelegate, String.valueOf(user.getUserId()), user.getToken());
                            } else if (jsonObject.has("Reason")) {
                                showLoading(false, null);
                                Toast.show(SplashActivity.this, jsonObject.getString("Reason"), 0);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a Success reply without a User object, lands here
                            // and is reported as a failed login.
                            e.printStackTrace();
                            showLoading(false, null);
                            Toast.show(SplashActivity.this, "Login failed", 0);
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors from Volley hide the loading dialog and show the
                // connection error string.
                showLoading(false, null);
                Toast.show(SplashActivity.this, getResources().getString(R.string.error_connection), 0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Type", String.valueOf(1));
                params.put("FacebookEmail", email);
                params.put("FacebookId", pass);
                params.put("UserName", username);

                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(loginRequest);
    }

    /**
     * When MainActivity already exists, the account view is refreshed and this screen finishes
     * back to it; otherwise the home activity is opened.
     */
    public void onResult() {
        if (!MainApplication.mainActivityCreated) {
            ActivityNavigation.showHomeActivity(this, null);
        } else {
            FragmentControl.instant().updateAccount();
            finish();
        }
    }

    /**
     * Each show builds a new dialog that can be cancelled by touching outside it; hiding does
     * nothing when no dialog is showing.
     */
    public void showLoading(boolean show, String message) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
