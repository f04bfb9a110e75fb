/*
 * Connects a RecyclerViewAdapter.PlaylistHolder to its row: the constructor stores the logo, name,
 * more and check views, and unbind clears them. ButterKnife.bind runs first in the holder's
 * constructor, so imgMore is already set when the holder reads its background.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$PlaylistHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.PlaylistHolder target;

  public RecyclerViewAdapter$PlaylistHolder_ViewBinding(RecyclerViewAdapter.PlaylistHolder target,
      View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.PlaylistHolder target = this.target;
    // Throws on a second call, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvName = null;
    target.imgMore = null;
    target.imgCheck = null;
  }
}
