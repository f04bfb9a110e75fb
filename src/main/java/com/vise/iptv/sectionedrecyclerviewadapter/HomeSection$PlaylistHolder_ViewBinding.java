/*
 * Binds the four views of a HomeSection.PlaylistHolder from a playlist row and clears them again.
 * The constructor looks up each view by id and type, and ButterKnife's Utils fails the binding if
 * any is missing. unbind nulls the same fields and works once per binding.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class HomeSection$PlaylistHolder_ViewBinding implements Unbinder {
  private HomeSection.PlaylistHolder target;

  public HomeSection$PlaylistHolder_ViewBinding(HomeSection.PlaylistHolder target, View source) {
    this.target = target;

    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeSection.PlaylistHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvName = null;
    target.imgMore = null;
    target.imgCheck = null;
  }
}
