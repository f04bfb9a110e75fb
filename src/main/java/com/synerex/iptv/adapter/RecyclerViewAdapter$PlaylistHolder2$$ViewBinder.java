/*
 * Wires a PlaylistHolder2 to its row. bind finds the name and channel-count text views under
 * source by resource id and stores them in the holder, and unbind sets both fields back to null.
 * The holder's rootView is set by its own constructor, not here.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$PlaylistHolder2$$ViewBinder<T extends RecyclerViewAdapter.PlaylistHolder2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_number_channel, "field 'tvNumberChannel'");
    target.tvNumberChannel = finder.castView(view, R.id.tv_number_channel, "field 'tvNumberChannel'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvNumberChannel = null;
  }
}
