/*
 * Fills SplashLayout's bound view fields by looking each id up under a source view, and clears
 * them again on unbind. The one-argument constructor uses the layout itself as the source.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class SplashLayout_ViewBinding implements Unbinder {
  private SplashLayout target;

  public SplashLayout_ViewBinding(SplashLayout target) {
    this(target, target);
  }

  /**
   * Each lookup throws if the id is missing under source or the view has another type, naming the
   * field in the message.
   */
  public SplashLayout_ViewBinding(SplashLayout target, View source) {
    this.target = target;

    target.layout_app = Utils.findRequiredViewAsType(source, R.id.layout_app, "field 'layout_app'", LinearLayout.class);
    target.layout_signin = Utils.findRequiredViewAsType(source, R.id.layout_signin, "field 'layout_signin'", LinearLayout.class);
    target.btnFacebook = Utils.findRequiredViewAsType(source, R.id.btn_fb, "field 'btnFacebook'", Button.class);
    target.btnEmail = Utils.findRequiredViewAsType(source, R.id.btn_email, "field 'btnEmail'", Button.class);
    target.btnSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'btnSignIn'", Button.class);
    target.tvWithoutAccount = Utils.findRequiredViewAsType(source, R.id.tv_without_account, "field 'tvWithoutAccount'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.chk_show, "field 'checkBox'", CheckBox.class);
    target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layoutCheck'", LinearLayout.class);
  }

  /**
   * Nulls every bound field so the layout's views can be released. A second call throws because
   * target has already been cleared.
   */
  @Override
  public void unbind() {
    SplashLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
