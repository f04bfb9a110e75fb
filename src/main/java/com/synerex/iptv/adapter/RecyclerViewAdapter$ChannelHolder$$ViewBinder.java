/*
 * Fills the eight view fields of a ChannelHolder, the home-channel row, and clears them again.
 * bind looks each view up under source by resource id and casts it to the field's declared type.
 * unbind nulls the same eight fields in the same order.
 */
package com.synerex.iptv.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RecyclerViewAdapter$ChannelHolder$$ViewBinder<T extends RecyclerViewAdapter.ChannelHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout without one of these ids stops bind with an error
    // naming the field from the last argument, instead of leaving that field null.
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.tv_nameH, "field 'tvNameH'");
    target.tvNameH = finder.castView(view, R.id.tv_nameH, "field 'tvNameH'");
    view = finder.findRequiredView(source, R.id.tv_contentH, "field 'tvContentH'");
    target.tvContentH = finder.castView(view, R.id.tv_contentH, "field 'tvContentH'");
    view = finder.findRequiredView(source, R.id.tv_nameV, "field 'tvNameV'");
    target.tvNameV = finder.castView(view, R.id.tv_nameV, "field 'tvNameV'");
    view = finder.findRequiredView(source, R.id.ll_info, "field 'llInfo'");
    target.llInfo = finder.castView(view, R.id.ll_info, "field 'llInfo'");
    view = finder.findRequiredView(source, R.id.img_fav, "field 'imgFav'");
    target.imgFav = finder.castView(view, R.id.img_fav, "field 'imgFav'");
    view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
    target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
    view = finder.findRequiredView(source, R.id.img_info, "field 'imgInfo'");
    target.imgInfo = finder.castView(view, R.id.img_info, "field 'imgInfo'");
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.tvNameH = null;
    target.tvContentH = null;
    target.tvNameV = null;
    target.llInfo = null;
    target.imgFav = null;
    target.imgCheck = null;
    target.imgInfo = null;
  }
}
