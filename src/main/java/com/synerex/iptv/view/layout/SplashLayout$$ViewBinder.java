/*
 * Generated ButterKnife binder for SplashLayout. bind looks up each annotated view in the source
 * by resource id and stores it, cast, in the matching package-private field of the target; unbind
 * clears those fields. SplashLayout.initView reaches it through ButterKnife.bind(this) right after
 * inflating its layout, so every id must exist in that layout.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class SplashLayout$$ViewBinder<T extends SplashLayout> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, instead of
   * leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_app, "field 'layout_app'");
    target.layout_app = finder.castView(view, R.id.layout_app, "field 'layout_app'");
    view = finder.findRequiredView(source, R.id.layout_signin, "field 'layout_signin'");
    target.layout_signin = finder.castView(view, R.id.layout_signin, "field 'layout_signin'");
    view = finder.findRequiredView(source, R.id.btn_fb, "field 'btnFacebook'");
    target.btnFacebook = finder.castView(view, R.id.btn_fb, "field 'btnFacebook'");
    view = finder.findRequiredView(source, R.id.btn_email, "field 'btnEmail'");
    target.btnEmail = finder.castView(view, R.id.btn_email, "field 'btnEmail'");
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
    view = finder.findRequiredView(source, R.id.tv_without_account, "field 'tvWithoutAccount'");
    target.tvWithoutAccount = finder.castView(view, R.id.tv_without_account, "field 'tvWithoutAccount'");
    view = finder.findRequiredView(source, R.id.chk_show, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.chk_show, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.layout_check, "field 'layoutCheck'");
    target.layoutCheck = finder.castView(view, R.id.layout_check, "field 'layoutCheck'");
  }

  /**
   * Sets every bound field back to null so the target stops holding the views.
   */
  @Override public void unbind(T target) {
    target.layout_app = null;
    target.layout_signin = null;
    target.btnFacebook = null;
    target.btnEmail = null;
    target.btnSignIn = null;
    target.tvWithoutAccount = null;
    target.checkBox = null;
    target.layoutCheck = null;
  }
}
