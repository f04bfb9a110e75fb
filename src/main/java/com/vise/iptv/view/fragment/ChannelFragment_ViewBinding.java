/*
 * Connects a ChannelFragment's view fields to the views in its inflated layout and detaches them
 * again. The constructor looks up each view by its resource id and assigns it to the matching
 * field on the target. unbind() sets those same fields back to null and drops the target, so the
 * fragment no longer holds views after its layout is gone.
 */
package com.vise.iptv.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.BottomMenu;
import com.vise.iptv.view.layout.ToolbarLayout;

public class ChannelFragment_ViewBinding implements Unbinder {
  private ChannelFragment target;

  public ChannelFragment_ViewBinding(ChannelFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the quoted field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_channel, "field 'recyclerView'", RecyclerView.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.list_searching, "field 'rvSearch'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarLayout.class);
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottomMenu'", BottomMenu.class);
    target.search_header = Utils.findRequiredView(source, R.id.layout_search, "field 'search_header'");
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearchResult'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnAddChannel = Utils.findRequiredViewAsType(source, R.id.btn_add_channel, "field 'btnAddChannel'", Button.class);
    target.rlListChannel = Utils.findRequiredViewAsType(source, R.id.rl_list_channel, "field 'rlListChannel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChannelFragment target = this.target;
    // Target is cleared before the fields, so a second unbind fails at this check instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rvSearch = null;
    target.toolbar = null;
    target.bottomMenu = null;
    target.search_header = null;
    target.llSearchResult = null;
    target.tvTitle = null;
    target.btnAddChannel = null;
    target.rlListChannel = null;
  }
}
