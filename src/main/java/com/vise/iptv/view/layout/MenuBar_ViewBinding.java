/*
 * Fills each @BindView field of MenuBar with its view from the inflated layout and clears them all
 * again in unbind(). ButterKnife.bind(this) in MenuBar finds this class by its name. The
 * one-argument constructor uses the target itself as the view to search. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when an id is missing or its view has another class.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class MenuBar_ViewBinding implements Unbinder {
  /**
   * Holds the bound MenuBar until unbind() sets it to null, which marks the binding as cleared.
   */
  private MenuBar target;

  public MenuBar_ViewBinding(MenuBar target) {
    this(target, target);
  }

  public MenuBar_ViewBinding(MenuBar target, View source) {
    this.target = target;

    // All lookups run in the constructor, so one missing view stops the whole binding and leaves
    // the later fields unset.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.iv_favourite, "field 'ivFavourite'", ImageView.class);
    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.ivScale = Utils.findRequiredViewAsType(source, R.id.iv_scale, "field 'ivScale'", ImageView.class);
    target.tvStreamName = Utils.findRequiredViewAsType(source, R.id.tv_stream_name, "field 'tvStreamName'", TextView.class);
    target.vfPlayPause = Utils.findRequiredViewAsType(source, R.id.vf_play_pause, "field 'vfPlayPause'", ViewFlipper.class);
    target.llSeek = Utils.findRequiredViewAsType(source, R.id.ll_seek, "field 'llSeek'", LinearLayout.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLive'", TextView.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    // ivMRB is looked up by the id mrb and must be an ImageView in the layout.
    target.ivMRB = Utils.findRequiredViewAsType(source, R.id.mrb, "field 'ivMRB'", ImageView.class);
    target.vsMRB = Utils.findRequiredViewAsType(source, R.id.vs_mrb, "field 'vsMRB'", ViewSwitcher.class);
    target.ivPIP = Utils.findRequiredViewAsType(source, R.id.iv_pip, "field 'ivPIP'", ImageView.class);
    // The view with id media_route_button must be a MyMediaRouteButton, since MenuBar sets its
    // delegate and hands it to ChromecastController.
    target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MyMediaRouteButton.class);
  }

  @Override
  public void unbind() {
    MenuBar target = this.target;
    // Calling unbind() twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so after unbind any MenuBar method that
    // touches these views throws NullPointerException.
    target.ivBack = null;
    target.ivFavourite = null;
    target.ivInfo = null;
    target.ivSearch = null;
    target.ivScale = null;
    target.tvStreamName = null;
    target.vfPlayPause = null;
    target.llSeek = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.seekBar = null;
    target.viewFlipper = null;
    target.tvLive = null;
    target.ivRecord = null;
    target.ivMRB = null;
    target.vsMRB = null;
    target.ivPIP = null;
    target.mediaRouteButton = null;
  }
}
