/*
 * Stores the seven views a RecyclerViewAdapter.RecordingHolder needs from its row, and nulls them
 * in unbind. Among them is the image box whose width the adapter switches with the display mode.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$RecordingHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.RecordingHolder target;

  public RecyclerViewAdapter$RecordingHolder_ViewBinding(RecyclerViewAdapter.RecordingHolder target,
      View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvNameH = Utils.findRequiredViewAsType(source, R.id.tv_nameH, "field 'tvNameH'", TextView.class);
    target.tvContentH = Utils.findRequiredViewAsType(source, R.id.tv_contentH, "field 'tvContentH'", TextView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tv_nameV, "field 'tvNameV'", TextView.class);
    // The field and the id differ here: llInfoH is read from ll_recording, so a rename on either
    // side has to keep this pair matched.
    target.llInfoH = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'llInfoH'", LinearLayout.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    // ll_image has to be a RelativeLayout in the layout, or this lookup fails.
    target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.RecordingHolder target = this.target;
    // A repeat unbind stops here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvNameH = null;
    target.tvContentH = null;
    target.tvNameV = null;
    target.llInfoH = null;
    target.imgCheck = null;
    target.llImage = null;
  }
}
