/*
 * Connects InfoPlaylistLayout's linearLayout field to the ll_info view, and clears it again in
 * unbind(), following ButterKnife's binding contract.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class InfoPlaylistLayout_ViewBinding implements Unbinder {
  private InfoPlaylistLayout target;

  public InfoPlaylistLayout_ViewBinding(InfoPlaylistLayout target) {
    this(target, target);
  }

  public InfoPlaylistLayout_ViewBinding(InfoPlaylistLayout target, View source) {
    this.target = target;

    // Fails if ll_info is missing from the inflated layout or is not a LinearLayout.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InfoPlaylistLayout target = this.target;
    // A second unbind() throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
