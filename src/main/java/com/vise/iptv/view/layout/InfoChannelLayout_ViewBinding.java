/*
 * Binds and clears the container field of InfoChannelLayout for ButterKnife. The one-argument
 * constructor searches the layout itself for the view. unbind sets the field back to null and
 * throws if it is called a second time.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class InfoChannelLayout_ViewBinding implements Unbinder {
  private InfoChannelLayout target;

  public InfoChannelLayout_ViewBinding(InfoChannelLayout target) {
    this(target, target);
  }

  public InfoChannelLayout_ViewBinding(InfoChannelLayout target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InfoChannelLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
