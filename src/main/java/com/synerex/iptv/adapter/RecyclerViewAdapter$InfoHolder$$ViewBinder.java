/*
 * Finds the rootView container under source, stores it in the InfoHolder and clears it on unbind;
 * the adapter later puts each state layout into this container.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$InfoHolder$$ViewBinder<T extends RecyclerViewAdapter.InfoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
