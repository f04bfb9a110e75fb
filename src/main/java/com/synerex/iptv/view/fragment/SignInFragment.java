/*
 * Sign-in screen fragment hosted by RegisterActivity. onCreateView inflates and binds the views,
 * fills in the email saved under LoginManager.SHARE_EMAIL, and makes the forgotten-password text
 * open the reset-password page. The sign-in button passes the entered email and password to the
 * activity's presenter for login.
 */
package com.synerex.iptv.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.RegisterActivity;

public class SignInFragment extends Fragment {
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_sign_in)
    Button btnSignIn;
    @Bind(R.id.tv_forget_password)
    TextView tvFogetPassword;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_sign_in, container, false);
        ButterKnife.bind(this,view);

        tvFogetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Constants.PATH_RESET_PASSWORD);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The page opens only if some activity can resolve the URI. Otherwise the tap does
                // nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        // The default is an empty string when no email has been saved, which leaves the field
        // blank.
        String email = (String) Tools.getSharedPreferences(getActivity(),LoginManager.SHARE_EMAIL,"");
        etEmail.setText(email);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = etEmail.getText().toString();
                String pass = etPassword.getText().toString();
                // Both fields must be non-empty. Otherwise a toast asks for them and no login is
                // attempted. The host must be a RegisterActivity for the cast to succeed.
                if(!email.equals("") && !pass.equals("")){
                    ((RegisterActivity)getActivity()).getPresenter().login(email,pass);
                }else {

                    Toast.show(getActivity(),getActivity().getResources().getString(R.string.please_fill_email_pass),1);
                }
            }
        });

        return view;
    }
}
