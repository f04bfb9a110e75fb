/*
 * Binds the seven views of a LoginActivity to its fields for ButterKnife. bind finds each required
 * view by id and casts it to the field's type, and unbind sets them all back to null. No click
 * listeners are attached here, since LoginActivity registers itself as the listener in onCreate.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class LoginActivity$$ViewBinder<T extends com.synerex.iptv.view.LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// LoginActivity calls setContentView before ButterKnife.bind, so these lookups search the
		// activity_login layout.
		view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
		target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'etPass'");
		target.etPass = finder.castView(view, R.id.et_password, "field 'etPass'");
		view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn'");
		target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
		// The btn_fb id fills btnFacebook, so the view with that id must be a Button for the cast
		// to succeed.
		view = finder.findRequiredView(source, R.id.btn_fb, "field 'btnFacebook'");
		target.btnFacebook = finder.castView(view, R.id.btn_fb, "field 'btnFacebook'");
		view = finder.findRequiredView(source, R.id.btn_email, "field 'btnEmail'");
		target.btnEmail = finder.castView(view, R.id.btn_email, "field 'btnEmail'");
		view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword'");
		target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
		view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
		target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
	}

	@Override public void unbind(T target) {
		target.etEmail = null;
		target.etPass = null;
		target.btnSignIn = null;
		target.btnFacebook = null;
		target.btnEmail = null;
		target.tvForgetPassword = null;
		target.ivBack = null;
	}
}
