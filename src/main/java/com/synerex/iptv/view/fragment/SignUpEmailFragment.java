/*
 * Reads the nickname, email and password fields when the button is pressed and hands them to the
 * host activity's presenter only after checking them. When a check fails, a toast names the
 * problem instead.
 */
package com.synerex.iptv.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.synerex.iptv.R;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.RegisterActivity;

/**
 * Email sign-up form. The host must be a RegisterActivity, whose presenter performs the sign-up.
 */
public class SignUpEmailFragment extends Fragment {
    EditText etNickname;
    EditText etEmail;
    EditText etPassword;
    Button btnSignUp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_sign_up_email, container, false);
        etNickname = (EditText) view.findViewById(R.id.et_nickname);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        btnSignUp = (Button) view.findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = etNickname.getText().toString();
                String email = etEmail.getText().toString();
                String pass = etPassword.getText().toString();
                // The checks run in order: any empty field first, then the email format. An empty
                // email therefore always gets the fill-all-fields toast and never reaches the
                // format check.
                if (nickname.equals("") || email.equals("") || pass.equals("")) {
                    Toast.show(getActivity(), getActivity().getResources().getString(R.string.please_fill_all_fields), 1);
                } else if (!Tools.checkEmail(email)) {
                    // Only a complete form whose email fails Tools.checkEmail gets here.
                    Toast.show(getActivity(), getActivity().getResources().getString(R.string.invalid_email), 1);
                } else {
                    ((RegisterActivity) getActivity()).getPresenter().signUp(nickname, email, pass);
                }
            }
        });
        return view;
    }
}
