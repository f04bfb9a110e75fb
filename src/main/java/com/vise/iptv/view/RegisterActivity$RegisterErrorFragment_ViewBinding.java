/*
 * Finds the try-again button in the fragment's inflated view and stores it on the fragment, then
 * clears that field again on unbind; once unbind has run, a second call throws.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RegisterActivity$RegisterErrorFragment_ViewBinding implements Unbinder {
  private RegisterActivity.RegisterErrorFragment target;

  public RegisterActivity$RegisterErrorFragment_ViewBinding(
      RegisterActivity.RegisterErrorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if btn_try_again is missing or is not a Button, so the layout
    // must contain it.
    target.btnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity.RegisterErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTryAgain = null;
  }
}
