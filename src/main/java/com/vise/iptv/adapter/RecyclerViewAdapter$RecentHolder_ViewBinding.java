/*
 * Fills the preview, icon, name and check views of a RecyclerViewAdapter.RecentHolder from its
 * row, and unbind nulls them. The name view is bound here before the holder reads its text colors,
 * which it does right after ButterKnife.bind.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$RecentHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.RecentHolder target;

  public RecyclerViewAdapter$RecentHolder_ViewBinding(RecyclerViewAdapter.RecentHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view class makes Utils throw, with the quoted field text in the
    // error.
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", ImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.RecentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPreview = null;
    target.imgIcon = null;
    target.tvName = null;
    target.imgCheck = null;
  }
}
