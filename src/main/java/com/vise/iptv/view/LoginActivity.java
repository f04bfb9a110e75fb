/*
 * Sign-in screen that collects email and password, navigates to registration, password reset or
 * back, and returns RESULT_OK when a login succeeds. Email sign-in goes to a LoginPresenter that
 * is attached in onCreate and detached in onDestroy. registerFacebook instead posts a form to the
 * login endpoint through a shared Volley queue. A successful Facebook reply stores the user in
 * LoginManager, loads playlists and then calls onResult, while failures go through showError,
 * which also resets stored user info. showLoading and the dialog field manage the progress dialog
 * across these callbacks.
 */
package com.vise.iptv.view;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iptvplayer.android.R;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.presenter.LoginPresenter;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.utils.VolleyRequest;
import com.vise.iptv.view.baseview.RegisterBaseActivity;
import com.vise.mdcdialog.MDCDialog;

import java.util.HashMap;
import java.util.Map;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends RegisterBaseActivity implements View.OnClickListener{

    ProgressDialog dialog;

    /**
     * Set to "1" by onResult so the caller can tell a completed login from a cancel.
     */
    public static final String EXTRA_LOGIN_SUCCESS = "login_success";

    @BindView(R.id.et_email)
    EditText etEmail;

    @BindView(R.id.et_password)
    EditText etPass;

    @BindView(R.id.btn_sign_in)
    Button btnSignIn;

    @BindView(R.id.btn_fb)
    Button btnFacebook;

    @BindView(R.id.btn_email)
    Button btnEmail;

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    LoginPresenter presenter;

    /**
     * A tap outside whichever text field holds focus clears that focus and hides the keyboard. The
     * event is always passed on, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        if( event.getAction() == MotionEvent.ACTION_DOWN){

            View v = getCurrentFocus();
            EditText focusEdit = null;

            if(etEmail.isFocused()){
                focusEdit = etEmail;
            }
            else if(etPass.isFocused()) {
                focusEdit = etPass;
            }

            if ( focusEdit!= null ) {
                Rect outRect = new Rect();
                focusEdit.getGlobalVisibleRect(outRect);
                if ( !outRect.contains((int)event.getRawX(), (int)event.getRawY()))
                {
                    focusEdit.clearFocus();
                    // v is the current focus view, which is non-null here because one of the
                    // fields is focused. Its window token is what the keyboard is hidden from.
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * onCreate wires the buttons to this handler. The registration path finishes this screen, so
     * back does not return here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_email: {
                ActivityNavigation.showRegister(this, 0);
                this.finish();
                break;
            }
            case R.id.btn_sign_in: {
                String email = etEmail.getText().toString();
                String pass = etPass.getText().toString();
                // Login is attempted only when both fields are non-empty. Otherwise a message is
                // shown and nothing is sent.
                if(!email.equals("") && !pass.equals(""))
                    presenter.login(etEmail.getText().toString(), etPass.getText().toString());
                else
                    Toast.show(this, getResources().getString(NPFog.d(2105955373)), 0);
                break;
            }
            case R.id.iv_back: {
                this.finish();
                break;
            }
            case R.id.tv_forget_password: {
                Uri uri = Uri.parse(Constants.PATH_RESET_PASSWORD);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking for a handler first avoids the exception startActivity throws when no
                // app can open the reset address.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331882));
        ButterKnife.bind(this);
        // Pre-fills the last stored email, and the empty default leaves the field blank on first
        // use.
        String email = (String)Tools.getSharedPreferences(this, LoginManager.SHARE_EMAIL, "");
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
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Ends the screen with RESULT_OK and the success extra. registerFacebook reaches it once
     * playlist loading finishes.
     */
    public void onResult(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_LOGIN_SUCCESS, "1");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Without a connection it shows a message and sends nothing. The POST carries Type 1 and the
     * Facebook email, id and user name from getParams. Volley delivers the reply to the listeners
     * on the main thread.
     */
    public void registerFacebook(final String userName, final String email, final String facebookID){
        if (!Tools.checkInternetConnection(this)) {
            Toast.show(this, getResources().getString(NPFog.d(2105955732)), 0);
            return;
        }
        StringRequest myRequest = new StringRequest(Request.Method.POST, Constants.PATH_LOGIN,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.w("login JSON received");
                        JSONObject obj = new JSONObject(response);
                        // Only a Result equal to Success counts as a login. A reply with neither
                        // Success nor Reason leaves the screen unchanged.
                        if(obj.has("Result") && obj.get("Result").equals("Success")) {
                            JSONObject jsonUser = obj.getJSONObject("User");
                            User user = User.userFromJSONObj(LoginActivity.this, jsonUser);
                            LoginManager.instant().setUser(user);
                            // User info is first stored with the server's nickname and type 1,
                            // then replaced in finish with the userName passed in.
                            LoginManager.instant().setUserInfo(user.getNickname(), user.getFacebookdId(), 1);
                            LoginManager.instant().setAvaBitmap(LoginActivity.this);
                            LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
                                @Override
                                public void begin() {
                                    showLoading(true, getResources().getString(NPFog.d(2105955767)));
                                }

                                // finish does not look at errorLog, so the login result is
                                // returned whether or not playlist loading reported an error.
                                @Override
                                public void finish(String errorLog) {
                                    showLoading(false, null);
                                    LoginManager.instant().setUserInfo(userName, facebookID, 1);
                                        onResult();
                                }
                            };
                            // begin is called directly to show the loading dialog before
                            // loadPlaylist starts with the user's id and token. loadPlaylist later
                            // reports back through finish.
                            delegate.begin();
                            PlaylistManager.sharedInstant().loadPlaylist(LoginActivity.this, delegate, String.valueOf(user.getUserId()), user.getToken());
                        }
                        else if(obj.has("Reason"))
                        {
                            String reason = obj.getString("Reason");
                            showError(reason);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing User object lands here and is shown as an
                        // invalid-response error.
                        e.printStackTrace();
                        showError("Invalid server response");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures get one generic message, and the VolleyError
                    // details are not shown.
                    showError("Login failed. Please try again.");
                }
            }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> MyData = new HashMap<String, String>();
                MyData.put("Type", String.valueOf(1));
                MyData.put("FacebookEmail", email);
                MyData.put("FacebookId", facebookID);
                MyData.put("UserName", userName);
                return MyData;
            }
        };

        VolleyRequest.sharedInstant().addRequest(myRequest);
    }

    /**
     * Every error resets stored user info to empty with type 0 and moves focus back to the email
     * field before the message dialog appears.
     */
    public void showError(String message){
        LoginManager.instant().setUserInfo("", "", 0);
        etEmail.requestFocus();
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Error");
        final View view = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView textView = (TextView) view.findViewById(NPFog.d(2107528777));
        textView.setText(message);
        dialog.setView(view);
        dialog.setPositiveButton("OK", null);

        dialog.show();

    }

    /**
     * Each show replaces the field with a new dialog, so hiding dismisses only the latest one.
     * Hiding does nothing when no dialog is showing.
     */
    public void showLoading(boolean show, String mgs){
        if(show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(mgs);
            dialog.show();
        }

        else{
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }
}
