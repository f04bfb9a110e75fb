/*
 * Wires a ChannelRecentHolder to its row. bind finds the logo, vertical name and check views under
 * source by resource id and stores each, cast to its field's type, in the holder. unbind sets
 * those three fields to null again.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$ChannelRecentHolder$$ViewBinder<T extends RecyclerViewAdapter.ChannelRecentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.tv_nameV, "field 'tvNameV'");
    target.tvNameV = finder.castView(view, R.id.tv_nameV, "field 'tvNameV'");
    view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
    target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.tvNameV = null;
    target.imgCheck = null;
  }
}
