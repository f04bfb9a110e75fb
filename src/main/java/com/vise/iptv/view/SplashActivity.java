/*
 * Shows the first screen, where the user picks a sign-in route or continues without an account,
 * and runs the login request for the Facebook route. Clicks from SplashLayout arrive in onClick.
 * registerFacebook posts the account details with Volley, stores the returned user in
 * LoginManager, loads playlists through PlaylistManager and ends in onResult. A single
 * ProgressDialog field is shown by showLoading(true) and dismissed on failure or when the activity
 * pauses. The static MainApplication.isExit flag, set on back press, makes onDestroy kill the
 * process.
 */
package com.vise.iptv.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iptvplayer.android.R;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.utils.VolleyRequest;
import com.vise.iptv.view.baseview.RegisterBaseActivity;
import com.vise.iptv.view.fragment.FragmentControl;
import com.vise.iptv.view.layout.SplashLayout;

import java.util.HashMap;
import java.util.Map;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends RegisterBaseActivity implements SplashLayout.OnClickListener{

    @BindView(R.id.tv_toolbar_title)
    TextView title;

    @BindView(R.id.splashLayout)
    SplashLayout splashLayout;
    final String tag = "SplashActivity";
    /**
     * The one dialog that showLoading(false) can dismiss; each showLoading(true) replaces it with
     * a new instance.
     */
    ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView takes the layout id that NPFog.d returns; ButterKnife.bind needs that
        // layout in place to find the bound views.
        setContentView(NPFog.d(2107331875));
        ButterKnife.bind(this);
        // This activity receives the button clicks from SplashLayout through its onClick method.
        splashLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading dialog when the screen is left, for example once the no-account route
        // has opened the home screen.
        showLoading(false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user backed out of the app from this screen: end the process.
        if (MainApplication.isExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super has begun finishing the activity; onDestroy reads it later to decide
        // whether to kill the process.
        MainApplication.isExit = true;
    }

    @Override
    public void onClick(View v) {
        // showRegister gets 1 for the sign-in button and 0 for the email button; ids not listed
        // here are ignored.
        switch (v.getId()){
            case R.id.btn_sign_in:
                ActivityNavigation.showRegister(this, 1);
                break;
            case R.id.btn_fb:
                showLoading(true, "Loading...");
                loginViaFacebook();
                break;
            case R.id.btn_email:
                ActivityNavigation.showRegister(this, 0);
                break;
            case R.id.tv_without_account:
                // This dialog stays up until onPause dismisses it, which happens when the home
                // screen covers this one.
                showLoading(true, "Loading...");
                ActivityNavigation.showHomeActivity(this, null);
                break;
        }
    }

     public void loginViaFacebook() {
    }

    /**
     * If the main activity does not exist yet, the home screen is opened; otherwise
     * FragmentControl refreshes the account and this screen closes, returning to the existing main
     * activity.
     */
    public void onResult() {
        if (!MainApplication.mainActivityCreated) {
            ActivityNavigation.showHomeActivity(this, null);
        } else {
            FragmentControl.instant().updateAccount();
            SplashActivity.this.finish();
        }
    }

    public void registerFacebook(final String username, final String email, final String pass) {
        // Without a connection, a string resource message is shown and no request is sent.
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(SplashActivity.this, getResources().getString(NPFog.d(2105955732)), 0);
            return;
        }
        StringRequest req = new StringRequest(Request.Method.POST, Constants.PATH_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.w("login JSON received");
                            JSONObject json = new JSONObject(response);
                            // Only a Result equal to Success counts as a login; a missing Result
                            // or any other value goes to the failure branch.
                            if (json.has("Result") && json.get("Result").equals("Success")) {
                                User user = User.userFromJSONObj(SplashActivity.this, json.getJSONObject("User"));
                                LoginManager.instant().setUser(user);
                                // Stores the nickname and Facebook id first; the delegate's finish
                                // later overwrites this with the username and pass given to this
                                // method.
                                LoginManager.instant().setUserInfo(user.getNickname(), user.getFacebookdId(), 1);
                                final LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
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
                                // begin does nothing, so navigation happens only if loadPlaylist
                                // calls the delegate's finish.
                                delegate.begin();
                                PlaylistManager.sharedInstant().loadPlaylist(SplashActivity.this, delegate, String.valueOf(user.getUserId()), user.getToken());

                            } else {
                                // A missing or empty Reason hides the dialog without showing any
                                // toast.
                                String msg = "";
                                if (json.has("Reason")) {
                                    msg = json.getString("Reason");
                                }
                                showLoading(false, null);
                                if (!msg.isEmpty()) {
                                    Toast.show(SplashActivity.this, msg, 0);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing User object ends here with a fixed
                            // message.
                            e.printStackTrace();
                            showLoading(false, null);
                            Toast.show(SplashActivity.this, "Login failed", 0);
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the VolleyError text to the user.
                showLoading(false, null);
                Toast.show(SplashActivity.this, error.toString(), 0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body. Type is fixed at 1, the same value passed
                // as the third argument to setUserInfo, and FacebookId carries the pass argument.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Type", String.valueOf(1));
                params.put("FacebookEmail", email );
                params.put("FacebookId", pass);
                params.put("UserName", username);
                return params;
            }
        };
        // The request is only queued here; Volley calls the listeners later on the main thread, so
        // they can touch the dialog and show toasts.
        VolleyRequest.sharedInstant().addRequest(req);
    }

    public void showLoading(boolean isLoading, String message) {
        if (isLoading) {
            dialog = new ProgressDialog(SplashActivity.this);
            dialog.setMessage(message);
            // Touching outside dismisses the dialog, after which isShowing returns false and the
            // dismiss branch skips it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
