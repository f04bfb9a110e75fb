/*
 * Sign-in screen offering email and password login through LoginPresenter, Facebook login, a jump
 * to registration and a password-reset web page. onCreate binds the views, prefills the last
 * stored email, attaches the presenter and makes the activity the click listener for all five
 * controls. The presenter is detached again in onDestroy. Facebook login starts through
 * facebookUtils, whose delegate is set to this activity in onResume. onLoginFacebookCallback reads
 * the profile, and registerFacebook posts it to the login endpoint. On success it loads the user's
 * playlists, and onResult returns RESULT_OK to the caller.
 */
package com.synerex.iptv.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.synerex.iptv.R;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.presenter.LoginPresenter;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.FacebookUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.baseview.RegisterBaseActivity;
import com.synerex.mdcdialog.MDCDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends RegisterBaseActivity implements FacebookUtils.FacebookDelegate, View.OnClickListener {

    public static final String EXTRA_LOGIN_SUCCESS = "login_success";
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_password)
    EditText etPass;
    @Bind(R.id.btn_sign_in)
    Button btnSignIn;
    @Bind(R.id.btn_fb)
    Button btnFacebook;
    @Bind(R.id.btn_email)
    Button btnEmail;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    LoginPresenter presenter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Defaults to an empty string, so the field is blank when no email was stored.
        String email = (String) Tools.getSharedPreferences(this, LoginManager.SHARE_EMAIL, "");
        etEmail.setText(email);
        etEmail.clearFocus();
        presenter = new LoginPresenter();
        presenter.attachView(this);
        btnEmail.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email:
                // Registration replaces this screen, so it is finished rather than left on the
                // back stack.
                ActivityNavigation.showRegister(LoginActivity.this, 0);
                finish();
                break;
            case R.id.btn_fb:
                facebookUtils.loginFacebook();
                break;
            case R.id.btn_sign_in:
                // Both fields must be non-empty before the presenter is asked to log in; otherwise
                // a toast is shown and nothing is sent.
                if (etEmail.getText().toString().equals("") || etPass.getText().toString().equals("")) {
                    Toast.show(LoginActivity.this, getResources().getString(R.string.please_fill_email_pass), 0);
                    return;
                }
                presenter.login(etEmail.getText().toString(), etPass.getText().toString());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget_password:
                Uri webpage = Uri.parse(Constants.PATH_RESET_PASSWORD);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // The page is opened only if some app can handle the view intent, which avoids an
                // ActivityNotFoundException when none exists.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hide the keyboard when touching outside the focused text field
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When one of the text fields is focused, this is that field, so its window token is
            // the one used to hide the keyboard.
            View v = getCurrentFocus();
            EditText mEtEdittext = null;
            if (etEmail.isFocused()) {
                mEtEdittext = etEmail;
            } else if (etPass.isFocused()) {
                mEtEdittext = etPass;
            }
            if (mEtEdittext != null) {
                Rect outRect = new Rect();
                mEtEdittext.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen based, matching the global visible rect; a touch
                // inside the field keeps the focus and the keyboard.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    mEtEdittext.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so that this activity receives onLoginFacebookCallback.
        facebookUtils.setFacebookDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    public void showLoading(boolean show, String message) {
        if (show) {
            // Each call creates a new dialog; hiding dismisses only the most recent one held in
            // the field.
            dialog = new ProgressDialog(this);
            dialog.setMessage(message);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showError(String err) {
        // Any error resets the stored user info to empty values with type 0 before the message is
        // shown.
        LoginManager.instant().setUserInfo("", "", 0);
        etEmail.requestFocus();
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Error");
        View view = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(err);
        dialog.setView(view);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }

    public void onResult() {
        Intent i = new Intent();
        // The caller recognises a successful login by RESULT_OK together with the
        // EXTRA_LOGIN_SUCCESS value "1".
        i.putExtra(EXTRA_LOGIN_SUCCESS, "1");
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onLoginFacebookCallback() {
        Session session = Session.getActiveSession();
        // Profile data is requested only when the active session is open; otherwise nothing
        // happens.
        if (session.isOpened()) {
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    String name = null, email = null, id = null;
                    // Without a response and its graph object, no registration is attempted.
                    if (response != null && response.getGraphObject() != null) {
                        JSONObject jsonObject = response.getGraphObject()
                                .getInnerJSONObject();
                        // Each field is read in its own try, so a bad value leaves just that field
                        // null and the others still load.
                        try {
                            if (jsonObject.has("id"))
                                id = (String) jsonObject.getString("id");
                        } catch (JSONException e) {
                        }
                        try {
                            if (jsonObject.has("name"))
                                name = jsonObject.getString("name");
                        } catch (JSONException e) {
                        }
                        try {
                            if (jsonObject.has("email"))
                                email = jsonObject.getString("email");
                        } catch (JSONException e) {
                        }
                        if (email == null)
                            email = "unavailable@facebook.com";
                        registerFacebook(name, email, id);
                    }
                }
            }).executeAsync();
        }
    }

    /**
     * Posts the Facebook profile to the login endpoint as form data; here pass carries the
     * Facebook id. Without a connection, a toast is shown and no request is sent. A "Result" of
     * "Success" logs the user in and loads playlists. Otherwise a "Reason" is shown as an error,
     * and a reply with neither changes nothing. Invalid JSON or a missing "User" object shows
     * "Invalid server response", and a network failure shows the connection error.
     */
    public void registerFacebook(final String username, final String email, final String pass) {
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(this, getResources().getString(R.string.error_connection), 0);
            return;
        }
        StringRequest postRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Constants.PATH_LOGIN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            com.synerex.iptv.utils.Log.w("login JSON received");
                            JSONObject jsonResponse = new JSONObject(response);
                            // get returns an Object, and equals succeeds only when that value is
                            // the string "Success".
                            if (jsonResponse.has("Result") && jsonResponse.get("Result").equals("Success")) {
                                User user = User.userFromJSONObj(LoginActivity.this, jsonResponse.getJSONObject("User"));
                                LoginManager.instant().setUser(user);
                                // Stored first with the nickname and Facebook id, then overwritten
                                // in finish with the name and id passed in.
                                LoginManager.instant().setUserInfo(user.getNickname(), user.getFacebookdId(), 1);
                                LoginManager.instant().setAvaBitmap(LoginActivity.this);
                                LoginManager.LoginDelegate l = new LoginManager.LoginDelegate() {
                                    @Override
                                    public void begin() {
                                        showLoading(true, getResources().getString(R.string.logging_in));
                                    }

                                    @Override
                                    public void finish(String status) {
                                        showLoading(false, null);
                                        // Once playlist loading finishes, the Facebook name and id
                                        // are stored with type 1 and the screen closes with a
                                        // success result.
                                        LoginManager.instant().setUserInfo(username, pass, 1);
                                        onResult();
                                    }
                                };
                                // begin is called here directly, so the progress dialog shows
                                // before playlist loading starts.
                                l.begin();
                                PlaylistManager.sharedInstant().loadPlaylist(LoginActivity.this, l,
                                        String.valueOf(user.getUserId()), user.getToken());
                            } else if (jsonResponse.has("Reason")) {
                                showError(jsonResponse.getString("Reason"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError("Invalid server response");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(getResources().getString(R.string.error_connection));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Post request form data
                Map<String, String> params = new HashMap<>();
                // Type is sent as 1, the same user type stored through setUserInfo after success.
                params.put("Type", String.valueOf(1));
                params.put("FacebookEmail", email);
                // FacebookId takes the pass argument, which onLoginFacebookCallback fills with the
                // profile id.
                params.put("FacebookId", pass);
                params.put("UserName", username);

                return params;
            }
        };

        // The request is queued on the shared Volley queue; the listeners run on the main thread
        // when the reply or error arrives.
        VolleyRequest.sharedInstant().addRequest(postRequest);
    }


}
