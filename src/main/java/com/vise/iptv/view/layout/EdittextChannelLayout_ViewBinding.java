/*
 * Binds and clears the single container field of EdittextChannelLayout for ButterKnife. The
 * one-argument constructor searches the layout itself for the view. unbind sets the field back to
 * null and may be called only once.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class EdittextChannelLayout_ViewBinding implements Unbinder {
  private EdittextChannelLayout target;

  public EdittextChannelLayout_ViewBinding(EdittextChannelLayout target) {
    this(target, target);
  }

  public EdittextChannelLayout_ViewBinding(EdittextChannelLayout target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EdittextChannelLayout target = this.target;
    // Clearing the bindings twice is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
