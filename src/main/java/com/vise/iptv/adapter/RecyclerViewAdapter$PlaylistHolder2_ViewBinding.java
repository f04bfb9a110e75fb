/*
 * Stores the name and channel-count text views of a RecyclerViewAdapter.PlaylistHolder2 from its
 * row, and unbind nulls them. Both lookups are required, so a row layout without either id fails
 * at construction.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$PlaylistHolder2_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.PlaylistHolder2 target;

  public RecyclerViewAdapter$PlaylistHolder2_ViewBinding(
      RecyclerViewAdapter.PlaylistHolder2 target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNumberChannel = Utils.findRequiredViewAsType(source, R.id.tv_number_channel, "field 'tvNumberChannel'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.PlaylistHolder2 target = this.target;
    // Reached on a second unbind, after the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvNumberChannel = null;
  }
}
