/*
 * Finds the home list, the empty-playlist placeholder and the search header in an inflated layout
 * and stores them on a HomeFragment, failing at once if any is missing or has the wrong type.
 * Unbind nulls those fields again and throws if it is called a second time.
 */
package com.vise.iptv.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.NoPlaylistLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.rvHome = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'rvHome'", RecyclerView.class);
    target.noplaylist = Utils.findRequiredViewAsType(source, R.id.no_playlist, "field 'noplaylist'", NoPlaylistLayout.class);
    target.search_header = Utils.findRequiredView(source, R.id.layout_search, "field 'search_header'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHome = null;
    target.noplaylist = null;
    target.search_header = null;
  }
}
