/*
 * Generated ButterKnife binder for ToolbarLandLayout. bind finds the close and sort images and the
 * playlist and favourite buttons by id in the source and stores them, cast, in the target's
 * fields; unbind sets those fields back to null. It runs through ButterKnife.bind(this) in
 * ToolbarLandLayout.init after the toolbar layout is inflated.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class ToolbarLandLayout$$ViewBinder<T extends ToolbarLandLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.iv_sort, "field 'ivSort'");
    target.ivSort = finder.castView(view, R.id.iv_sort, "field 'ivSort'");
    view = finder.findRequiredView(source, R.id.btn_playlist, "field 'btnPlaylist'");
    target.btnPlaylist = finder.castView(view, R.id.btn_playlist, "field 'btnPlaylist'");
    view = finder.findRequiredView(source, R.id.btn_favourite, "field 'btnFavourite'");
    target.btnFavourite = finder.castView(view, R.id.btn_favourite, "field 'btnFavourite'");
  }

  @Override public void unbind(T target) {
    target.ivClose = null;
    target.ivSort = null;
    target.btnPlaylist = null;
    target.btnFavourite = null;
  }
}
