/*
 * Binds PreviewFragment's annotated view fields to views looked up by id in the inflated layout,
 * and clears them again on unbind. Butter Knife's findRequiredView fails when an id is absent from
 * the layout, so a layout missing any of the five ids cannot be bound.
 */
package com.synerex.iptv.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.NoPreviewLayout;

public class PreviewFragment$$ViewBinder<T extends PreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_preview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_preview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    // The field is typed as a plain View, so no cast is needed, unlike the other four fields.
    target.layoutSearch = view;
    view = finder.findRequiredView(source, R.id.no_preview, "field 'noPreview'");
    target.noPreview = finder.castView(view, R.id.no_preview, "field 'noPreview'");
    view = finder.findRequiredView(source, R.id.tv_search_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_search_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.list_searching, "field 'rvSearch'");
    target.rvSearch = finder.castView(view, R.id.list_searching, "field 'rvSearch'");
  }

  /**
   * Nulling every field lets the fragment drop its view references once its view is gone; code
   * running afterwards sees null rather than a stale view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.layoutSearch = null;
    target.noPreview = null;
    target.tvTitle = null;
    target.rvSearch = null;
  }
}
