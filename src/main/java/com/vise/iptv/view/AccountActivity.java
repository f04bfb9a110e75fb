/*
 * Shows the signed-in user's profile from LoginManager and reports the user's choice back through
 * the activity result. Under the "logout" extra, "1" means sign-out was confirmed and "sync_data"
 * means a playlist reload succeeded; both use RESULT_OK. The profile fields fall back step by
 * step: the nickname is replaced by the email, and a missing email is replaced by a placeholder
 * address. The sync button shows a progress dialog through showLoading, then asks PlaylistManager
 * to load the playlist with the user's id and token. The delegate's finish dismisses the dialog
 * and either returns or shows the error.
 */
package com.vise.iptv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.User;
import com.vise.mdcdialog.MDCDialog;

import np.NPFog;

public class AccountActivity extends AppCompatActivity {
    /**
     * The caller reads this key from the result intent to learn which action ended the screen.
     */
    public static final String EXTRA_LOGOUT = "logout";

    @BindView(R.id.iv_avatar)ImageView ivAvatar;
    @BindView(R.id.tv_username)TextView tvUsername;
    @BindView(R.id.tv_email) TextView tvEmail;
    @BindView(R.id.tv_account_type) TextView tvAccountType;

    @BindView(R.id.btn_logout) Button btnLogout;

    @BindView(R.id.btn_sync) Button btnSync;
    @BindView(R.id.iv_back) ImageView ivBack;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331858));
        ButterKnife.bind(this);

        // Every field of the user is read without a null check, so a signed-in user must exist
        // before this screen opens.
        User user = LoginManager.instant().getUser();

        ivAvatar.setVisibility(View.VISIBLE);
        // Uses the avatar bitmap cached statically on LoginManager, or the default drawable when
        // none is cached.
        if (LoginManager.avaBitmap != null) {
            ivAvatar.setImageBitmap(LoginManager.avaBitmap);
        } else {
            ivAvatar.setImageResource(R.drawable.img_avatar_default);
        }
        // A null or empty nickname shows the email instead, and that email may itself be null.
        String username = (user.getNickname() != null && !user.getNickname().equals("") ? user.getNickname() : user.getEmail());
        tvUsername.setText(username);
        // A null email, or the literal text "null", shows the placeholder address.
        String email = (user.getEmail() != null && !user.getEmail().equals("null") ? user.getEmail() : "unavailable@facebook.com");
        tvEmail.setText(email);
        // Type 0 is shown as Email, and any other value is shown as Facebook.
        tvAccountType.setText(user.getType() == 0 ? "Email" : "Facebook");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MDCDialog dialog = new MDCDialog(AccountActivity.this, 5);
                dialog.setTitle("Sign Out");

                View dialogView = View.inflate(AccountActivity.this.getApplicationContext(), R.layout.message_dialog, null);
                TextView tvMessage = (TextView)dialogView.findViewById(NPFog.d(2107528777));
                tvMessage.setText("Do you want to sign out?");
                dialog.setView(dialogView);

                dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView textView) {
                        // The result is set before finish so the caller receives it. The static
                        // avatar is cleared afterward, so a later AccountActivity falls back to
                        // the default image.
                        Intent data = new Intent();
                        data.putExtra(EXTRA_LOGOUT, "1");
                        setResult(RESULT_OK, data);
                        AccountActivity.this.finish();

                        LoginManager.instant().avaBitmap = null;
                    }
                });
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
            }
        });

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.LoginDelegate delegate = new LoginManager.LoginDelegate() {
                    @Override
                    public void begin() {
                        // Called from the click handler below before the load starts, so the
                        // dialog is visible while PlaylistManager works.
                        showLoading(true, "Loading data...");
                    }

                    @Override
                    public void finish(String error) {
                        showLoading(false, null);
                        if (error == null) {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_LOGOUT, "sync_data");
                            setResult(RESULT_OK, data);
                            AccountActivity.this.finish();
                        } else {
                            Toast.makeText(AccountActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                User user = LoginManager.instant().getUser();
                delegate.begin();
                PlaylistManager.sharedInstant().loadPlaylist(AccountActivity.this, delegate, String.valueOf(user.getUserId()), user.getToken());
            }
        });
    }

    // show progress dialog
    public void showLoading(final boolean display, final String msg) {
        // Each call with true builds a new dialog and overwrites the field. A call with false
        // dismisses only the most recent dialog, and only if it is still showing.
        if (display == true) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(msg);
            dialog.show();
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        }
    }
}
