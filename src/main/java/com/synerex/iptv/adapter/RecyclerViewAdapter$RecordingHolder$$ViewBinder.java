/*
 * Wires a RecordingHolder to its row. bind finds seven views under source by resource id and
 * stores each, cast to its field's type, in the holder, and unbind sets all seven fields back to
 * null.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$RecordingHolder$$ViewBinder<T extends RecyclerViewAdapter.RecordingHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.tv_nameH, "field 'tvNameH'");
    target.tvNameH = finder.castView(view, R.id.tv_nameH, "field 'tvNameH'");
    view = finder.findRequiredView(source, R.id.tv_contentH, "field 'tvContentH'");
    target.tvContentH = finder.castView(view, R.id.tv_contentH, "field 'tvContentH'");
    view = finder.findRequiredView(source, R.id.tv_nameV, "field 'tvNameV'");
    target.tvNameV = finder.castView(view, R.id.tv_nameV, "field 'tvNameV'");
    // The ll_recording view is stored in llInfoH, the block the adapter shows for VIEW_LIST and
    // hides for VIEW_MODULE.
    view = finder.findRequiredView(source, R.id.ll_recording, "field 'llInfoH'");
    target.llInfoH = finder.castView(view, R.id.ll_recording, "field 'llInfoH'");
    view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
    target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
    // llImage receives the ll_image container, whose width the adapter changes per view mode, so
    // that view must be a RelativeLayout.
    view = finder.findRequiredView(source, R.id.ll_image, "field 'llImage'");
    target.llImage = finder.castView(view, R.id.ll_image, "field 'llImage'");
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.tvNameH = null;
    target.tvContentH = null;
    target.tvNameV = null;
    target.llInfoH = null;
    target.imgCheck = null;
    target.llImage = null;
  }
}
