/*
 * Links each view field of a MenuBar to the view with the matching id in its inflated layout, and
 * clears the fields again. bind looks up each id through the ButterKnife Finder, which treats the
 * view as required, then casts it to the field's type. It stores the result straight into the
 * target's field, so those fields cannot be private. The quoted field description is the text the
 * Finder puts in its error when an id is missing or its view has another type. unbind sets every
 * bound field back to null so the target no longer refers to those views.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class MenuBar$$ViewBinder<T extends MenuBar> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views; MenuBar reaches this through ButterKnife.bind(this)
   * after inflating its layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the typed fields keep the results.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_favourite, "field 'ivFavourite'");
    target.ivFavourite = finder.castView(view, R.id.iv_favourite, "field 'ivFavourite'");
    view = finder.findRequiredView(source, R.id.iv_info, "field 'ivInfo'");
    target.ivInfo = finder.castView(view, R.id.iv_info, "field 'ivInfo'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_scale, "field 'ivScale'");
    target.ivScale = finder.castView(view, R.id.iv_scale, "field 'ivScale'");
    view = finder.findRequiredView(source, R.id.tv_stream_name, "field 'tvStreamName'");
    target.tvStreamName = finder.castView(view, R.id.tv_stream_name, "field 'tvStreamName'");
    view = finder.findRequiredView(source, R.id.vf_play_pause, "field 'vfPlayPause'");
    target.vfPlayPause = finder.castView(view, R.id.vf_play_pause, "field 'vfPlayPause'");
    view = finder.findRequiredView(source, R.id.ll_seek, "field 'llSeek'");
    target.llSeek = finder.castView(view, R.id.ll_seek, "field 'llSeek'");
    view = finder.findRequiredView(source, R.id.tv_time_start, "field 'tvTimeStart'");
    target.tvTimeStart = finder.castView(view, R.id.tv_time_start, "field 'tvTimeStart'");
    view = finder.findRequiredView(source, R.id.tv_time_end, "field 'tvTimeEnd'");
    target.tvTimeEnd = finder.castView(view, R.id.tv_time_end, "field 'tvTimeEnd'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekbar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.view_flipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = finder.castView(view, R.id.tv_live, "field 'tvLive'");
    view = finder.findRequiredView(source, R.id.iv_record, "field 'ivRecord'");
    target.ivRecord = finder.castView(view, R.id.iv_record, "field 'ivRecord'");
    // The field name ivMRB differs from its id, mrb, and the description string names the field.
    view = finder.findRequiredView(source, R.id.mrb, "field 'ivMRB'");
    target.ivMRB = finder.castView(view, R.id.mrb, "field 'ivMRB'");
    view = finder.findRequiredView(source, R.id.vs_mrb, "field 'vsMRB'");
    target.vsMRB = finder.castView(view, R.id.vs_mrb, "field 'vsMRB'");
    view = finder.findRequiredView(source, R.id.iv_pip, "field 'ivPIP'");
    target.ivPIP = finder.castView(view, R.id.iv_pip, "field 'ivPIP'");
    // The cast target is the field's declared type, MyMediaRouteButton, so the view with this id
    // must be of that class.
    view = finder.findRequiredView(source, R.id.media_route_button, "field 'mediaRouteButton'");
    target.mediaRouteButton = finder.castView(view, R.id.media_route_button, "field 'mediaRouteButton'");
  }

  /**
   * Nulls the same eighteen fields that bind sets, in the same order.
   */
  @Override public void unbind(T target) {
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
