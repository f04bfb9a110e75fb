/*
 * Connects CastPlayerActivity's layout to it. Four view fields are looked up and cast. tv_status
 * also gets a click handler that calls onCast, and iv_back gets one that calls onBack without
 * being stored in a field.
 */
package com.synerex.iptv.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synerex.iptv.R;

public class CastPlayerActivity$$ViewBinder<T extends CastPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mrb_cast, "field 'mediaRouteButton'");
    target.mediaRouteButton = finder.castView(view, R.id.mrb_cast, "field 'mediaRouteButton'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus' and method 'onCast'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap triggers onCast
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCast();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_player_state, "field 'tvPlayerState'");
    target.tvPlayerState = finder.castView(view, R.id.tv_player_state, "field 'tvPlayerState'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBack();
        }
      });
  }

  /**
   * Only the four fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mediaRouteButton = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvPlayerState = null;
  }
}
