/*
 * Wires a RecentLargeHolder to its row. bind finds the preview, icon, name and check views under
 * source by resource id and stores them in the holder, and unbind nulls those four fields again.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$RecentLargeHolder$$ViewBinder<T extends RecyclerViewAdapter.RecentLargeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_preview, "field 'imgPreview'");
    // castView casts to the field's declared type, so the view behind img_preview must be a
    // ProportionalImageView here, not just any ImageView.
    target.imgPreview = finder.castView(view, R.id.img_preview, "field 'imgPreview'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
    target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
  }

  @Override public void unbind(T target) {
    target.imgPreview = null;
    target.imgIcon = null;
    target.tvName = null;
    target.imgCheck = null;
  }
}
