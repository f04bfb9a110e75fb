/*
 * Butter Knife binding for ToolbarLandLayout: the constructor looks up four views by id in source
 * and stores them in the target's fields, and unbind clears those fields again.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class ToolbarLandLayout_ViewBinding implements Unbinder {
  private ToolbarLandLayout target;

  public ToolbarLandLayout_ViewBinding(ToolbarLandLayout target) {
    // The layout itself serves as the view tree to search.
    this(target, target);
  }

  public ToolbarLandLayout_ViewBinding(ToolbarLandLayout target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'ivSort'", ImageView.class);
    target.btnPlaylist = Utils.findRequiredViewAsType(source, R.id.btn_playlist, "field 'btnPlaylist'", Button.class);
    target.btnFavourite = Utils.findRequiredViewAsType(source, R.id.btn_favourite, "field 'btnFavourite'", Button.class);
  }

  @Override
  public void unbind() {
    ToolbarLandLayout target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivSort = null;
    target.btnPlaylist = null;
    target.btnFavourite = null;
  }
}
