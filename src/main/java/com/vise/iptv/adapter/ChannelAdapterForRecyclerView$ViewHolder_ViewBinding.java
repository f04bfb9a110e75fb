/*
 * Binds the ViewHolder's logo and name fields to views looked up by id in a row layout, and sets
 * them back to null on unbind.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class ChannelAdapterForRecyclerView$ViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapterForRecyclerView.ViewHolder target;

  public ChannelAdapterForRecyclerView$ViewHolder_ViewBinding(
      ChannelAdapterForRecyclerView.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tv_nameV, "field 'tvNameV'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelAdapterForRecyclerView.ViewHolder target = this.target;
    // A second unbind fails here because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvNameV = null;
  }
}
