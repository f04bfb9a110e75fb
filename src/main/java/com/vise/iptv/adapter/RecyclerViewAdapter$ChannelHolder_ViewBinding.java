/*
 * Fills the eight view fields of a RecyclerViewAdapter.ChannelHolder from its inflated row and
 * clears them again in unbind, following ButterKnife's Unbinder contract. The holder's constructor
 * reaches this class through ButterKnife.bind, which looks it up by the holder's binary name.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$ChannelHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ChannelHolder target;

  public RecyclerViewAdapter$ChannelHolder_ViewBinding(RecyclerViewAdapter.ChannelHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes Utils throw, and
    // the quoted text names the field in that error.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvNameH = Utils.findRequiredViewAsType(source, R.id.tv_nameH, "field 'tvNameH'", TextView.class);
    target.tvContentH = Utils.findRequiredViewAsType(source, R.id.tv_contentH, "field 'tvContentH'", TextView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tv_nameV, "field 'tvNameV'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.imgFav = Utils.findRequiredViewAsType(source, R.id.img_fav, "field 'imgFav'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'imgInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.ChannelHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first turns a second unbind into an IllegalStateException. The nulls below
    // then release the row's views.
    this.target = null;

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
