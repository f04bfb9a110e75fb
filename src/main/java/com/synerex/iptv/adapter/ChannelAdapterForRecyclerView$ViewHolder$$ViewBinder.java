/*
 * Binds a channel row's logo image and name text to a ViewHolder's fields by view id, and unbind
 * clears those two fields. findRequiredView fails when an id is absent from the row, and its
 * quoted field name is used in that failure's message.
 */
package com.synerex.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class ChannelAdapterForRecyclerView$ViewHolder$$ViewBinder<T extends ChannelAdapterForRecyclerView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.tv_nameV, "field 'tvNameV'");
    target.tvNameV = finder.castView(view, R.id.tv_nameV, "field 'tvNameV'");
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.tvNameV = null;
  }
}
