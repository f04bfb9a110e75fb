/*
 * Binds a RecyclerViewAdapter.RecentLargeHolder to its row in the same way as the smaller recent
 * holder, except that the preview must be a ProportionalImageView. unbind clears all four fields.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.ProportionalImageView;

public class RecyclerViewAdapter$RecentLargeHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.RecentLargeHolder target;

  public RecyclerViewAdapter$RecentLargeHolder_ViewBinding(
      RecyclerViewAdapter.RecentLargeHolder target, View source) {
    this.target = target;

    // The class argument makes the lookup fail if img_preview in this layout is not a
    // ProportionalImageView.
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", ProportionalImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.RecentLargeHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPreview = null;
    target.imgIcon = null;
    target.tvName = null;
    target.imgCheck = null;
  }
}
