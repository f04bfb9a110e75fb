/*
 * ButterKnife view binder for SignInFragment. bind finds the email and password fields, the
 * sign-in button and the forgotten-password text view in the inflated view and assigns them to the
 * fragment, and unbind sets all four fields back to null.
 */
package com.synerex.iptv.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class SignInFragment$$ViewBinder<T extends SignInFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so bind fails, naming the field in its message, if the layout
        // is missing any of these ids.
        view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
        target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn'");
        target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
        view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvFogetPassword'");
        target.tvFogetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvFogetPassword'");
    }

    @Override public void unbind(T target) {
        target.etEmail = null;
        target.etPassword = null;
        target.btnSignIn = null;
        target.tvFogetPassword = null;
    }
}
