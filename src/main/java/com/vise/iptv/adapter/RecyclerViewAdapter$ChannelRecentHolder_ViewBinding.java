/*
 * Binds the logo, name and check views of a RecyclerViewAdapter.ChannelRecentHolder from its row,
 * where ButterKnife.bind finds this class under the holder's binary name. unbind sets all three
 * back to null.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$ChannelRecentHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ChannelRecentHolder target;

  public RecyclerViewAdapter$ChannelRecentHolder_ViewBinding(
      RecyclerViewAdapter.ChannelRecentHolder target, View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tv_nameV, "field 'tvNameV'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.ChannelRecentHolder target = this.target;
    // unbind works once: target is taken and cleared before the fields, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvNameV = null;
    target.imgCheck = null;
  }
}
