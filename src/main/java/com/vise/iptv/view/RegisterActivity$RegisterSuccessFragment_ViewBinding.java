/*
 * Finds the next button in the success fragment's inflated view and stores it on the fragment,
 * then clears it on unbind; a repeated unbind throws because the target is already null.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RegisterActivity$RegisterSuccessFragment_ViewBinding implements Unbinder {
  private RegisterActivity.RegisterSuccessFragment target;

  public RegisterActivity$RegisterSuccessFragment_ViewBinding(
      RegisterActivity.RegisterSuccessFragment target, View source) {
    this.target = target;

    // Fails fast when btn_next is absent or not a Button.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity.RegisterSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
  }
}
