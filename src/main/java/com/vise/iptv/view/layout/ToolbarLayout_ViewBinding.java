/*
 * Butter Knife binding that fills ToolbarLayout's eight annotated view fields from its inflated
 * tree and clears them on unbind. ButterKnife.bind(this) in ToolbarLayout.init is what creates it.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class ToolbarLayout_ViewBinding implements Unbinder {
  private ToolbarLayout target;

  public ToolbarLayout_ViewBinding(ToolbarLayout target) {
    // Uses the toolbar itself as the root to search, which is how binding a view to itself works.
    this(target, target);
  }

  public ToolbarLayout_ViewBinding(ToolbarLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the toolbar layout
    // must contain all eight ids.
    target.btnAddPlaylist = Utils.findRequiredViewAsType(source, R.id.btn_add_playlist, "field 'btnAddPlaylist'", ImageButton.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageButton.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", ImageButton.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbar'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // The background field is a plain View, so it is bound without a type check.
    target.viewBg = Utils.findRequiredView(source, R.id.v_setting_bg, "field 'viewBg'");
    target.rlNotification = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'rlNotification'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ToolbarLayout target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPlaylist = null;
    target.btnSort = null;
    target.btnMore = null;
    target.btnRefresh = null;
    target.tvToolbar = null;
    target.tvCancel = null;
    target.viewBg = null;
    target.rlNotification = null;
  }
}
