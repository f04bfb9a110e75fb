/*
 * Shows the signed-in user's profile and lets them sign out or re-sync playlists, reporting the
 * choice back to the calling screen. onCreate binds the views, fills them from LoginManager's
 * current user and cached avatar, then attaches the click handlers. Both actions end by setting
 * RESULT_OK with the EXTRA_LOGOUT extra and finishing. The extra holds "1" after a confirmed
 * sign-out and "sync_data" after a successful playlist load.
 */
package com.synerex.iptv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.mdcdialog.MDCDialog;

public class AccountActivity extends AppCompatActivity {


    /**
     * Result extra key used for both outcomes; the caller tells them apart by its value.
     */
    public static final String EXTRA_LOGOUT = "logout";

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    @Bind(R.id.btn_logout)
    Button btnLogout;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_account_type)
    TextView tvAccountType;
    @Bind(R.id.btn_sync)
    Button btnSync;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);

        //init
        User user = LoginManager.instant().getUser();
        ivAvatar.setVisibility(View.VISIBLE);
        if(LoginManager.avaBitmap != null) {
            ivAvatar.setImageBitmap(LoginManager.avaBitmap);
        } else {
            ivAvatar.setImageResource(R.drawable.img_avatar_default);
        }
        // LoginManager must return a user here, since there is no null check. The nickname is
        // preferred, and a null or empty nickname falls back to the email.
        String userName = (user.getNickname() != null && !user.getNickname().equals("")) ? user.getNickname() : user.getEmail();
        tvUsername.setText(userName);
        // A null email, or the literal text "null", shows the placeholder address instead.
        String email = ((user.getEmail() != null) && (!user.getEmail().equals("null"))) ? user.getEmail() : "unavailable@facebook.com";
        tvEmail.setText(email);
        // Account type 0 shows as Email; every other value shows as Facebook.
        tvAccountType.setText( user.getType() == 0 ? "Email" : "Facebook");

        //event
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.this.finish();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5: dialog style passed to MDCDialog
                MDCDialog mdcDialog = new MDCDialog(AccountActivity.this, 5);
                mdcDialog.setTitle("Sign Out");
                View view = View.inflate(getApplicationContext(), R.layout.message_dialog, null);

                TextView tvMesage = (TextView) view.findViewById(R.id.tv_message);
                tvMesage.setText("Do you want to sign out?");
                mdcDialog.setView(view);

                mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView textViewOk) {
                        // After finishing, the shared cached avatar is cleared, which onCreate
                        // would otherwise display the next time this screen opens.
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_LOGOUT, "1");
                        setResult(RESULT_OK, intent);
                        AccountActivity.this.finish();

                        LoginManager.instant().avaBitmap = null;
                    }
                });

                mdcDialog.setNegativeButton("Cancel", null);
                mdcDialog.show();
            }
        });

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delegate carries both halves of the sync. begin, called just below before
                // the load starts, opens the progress dialog. finish, called with the load's
                // outcome, closes it and decides the result.
                LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
                    @Override
                    public void begin() {
                        showLoading(true, "Loading data...");
                    }

                    @Override
                    public void finish(String error) {
                        // The dialog is dismissed either way; on success sync_data is returned,
                        // otherwise the error is shown.
                        showLoading(false, null);
                        if (error == null) {

                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_LOGOUT, "sync_data");
                            setResult(RESULT_OK, intent);
                            AccountActivity.this.finish();
                        } else {
                            Toast.makeText(AccountActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                User user = LoginManager.instant().getUser();
                delegate.begin();
                // The user id is passed as a string together with the token; the outcome arrives
                // later through delegate.finish.
                PlaylistManager.sharedInstant().loadPlaylist(AccountActivity.this, delegate, String.valueOf(user.getUserId()), user.getToken());

            }
        });

    }

    /**
     * Showing always creates a fresh ProgressDialog in dialog, which touches outside cannot
     * cancel. Hiding dismisses only a dialog that is currently showing, so a hide without a prior
     * show does nothing.
     */
    public void showLoading(boolean isLoading, String message) {
        if(isLoading == true) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(message);
            dialog.show();
        } else {
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
