/*
 * Wires a HeaderHolder to its row. bind finds the title and content text views under source by
 * resource id and stores them in the holder, and unbind clears both fields back to null.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$HeaderHolder$$ViewBinder<T extends RecyclerViewAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvContent = null;
  }
}
