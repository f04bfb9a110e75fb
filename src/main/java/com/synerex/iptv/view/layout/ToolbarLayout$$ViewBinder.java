/*
 * Attaches the child views of an inflated toolbar layout to the matching fields of a
 * ToolbarLayout, and detaches them again. bind looks up each resource id through the ButterKnife
 * Finder as a required view and casts it to the field's type. unbind sets the same eight fields
 * back to null. The fields are only usable between a call to bind and a call to unbind.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class ToolbarLayout$$ViewBinder<T extends ToolbarLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView uses the field description in its error when the id is absent from the
    // layout, and castView repeats the id and description for its error when the view has a
    // different type.
    target.btnAddPlaylist = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_add_playlist, "field 'btnAddPlaylist'"), R.id.btn_add_playlist, "field 'btnAddPlaylist'");
    target.btnSort = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_sort, "field 'btnSort'"), R.id.btn_sort, "field 'btnSort'");
    target.btnMore = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_more, "field 'btnMore'"), R.id.btn_more, "field 'btnMore'");
    target.btnRefresh = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'"), R.id.btn_refresh, "field 'btnRefresh'");
    target.tvToolbar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbar'"), R.id.tv_toolbar_title, "field 'tvToolbar'");
    target.tvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
    // viewBg is declared as a plain View, so it skips the castView step that the typed fields go
    // through.
    target.viewBg = (View) finder.findRequiredView(source, R.id.v_setting_bg, "field 'viewBg'");
    target.rlNotification = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_notification, "field 'rlNotification'"), R.id.rl_notification, "field 'rlNotification'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every reference means the target no longer holds the inflated views once unbinding
    // is done.
    target.btnAddPlaylist = null;
    target.btnSort = null;
    target.btnMore = null;
    target.btnRefresh = null;
    target.tvToolbar = null;
    target.tvCancel = null;
    target.viewBg = null;
    target.rlNotification = null;
  }
}
