/*
 * Looks up the title, select-all checkbox and arrow views of an expandable preview header by id
 * and stores them in the holder's fields, and unbind clears them again. A missing or wrongly typed
 * view fails the lookup with an error naming the field.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class ExpandablePreviewSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private ExpandablePreviewSection.HeaderViewHolder target;

  public ExpandablePreviewSection$HeaderViewHolder_ViewBinding(
      ExpandablePreviewSection.HeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.chkAll, "field 'checkBox'", CheckBox.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandablePreviewSection.HeaderViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.checkBox = null;
    target.imgArrow = null;
  }
}
