/*
 * Wires a RecyclerViewAdapter.ChannelCheckHolder to its row for ButterKnife. The constructor looks
 * up the logo, name and check views by id and stores them in the holder, and unbind drops them.
 * ButterKnife.bind, called in the holder's constructor, finds this class by the holder's binary
 * name with _ViewBinding appended.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$ChannelCheckHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ChannelCheckHolder target;

  public RecyclerViewAdapter$ChannelCheckHolder_ViewBinding(
      RecyclerViewAdapter.ChannelCheckHolder target, View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tv_nameV, "field 'tvNameV'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.ChannelCheckHolder target = this.target;
    // target is cleared on the line below, so a second call to unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvNameV = null;
    target.imgCheck = null;
  }
}
