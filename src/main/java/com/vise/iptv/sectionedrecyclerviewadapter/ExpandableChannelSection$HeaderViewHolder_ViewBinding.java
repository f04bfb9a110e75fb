/*
 * Looks up the title, count and arrow views of an expandable channel header by id and stores them
 * in the holder's fields, and unbind clears them again. A missing view, or one of the wrong type,
 * fails the lookup with an error naming the field.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class ExpandableChannelSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private ExpandableChannelSection.HeaderViewHolder target;

  public ExpandableChannelSection$HeaderViewHolder_ViewBinding(
      ExpandableChannelSection.HeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandableChannelSection.HeaderViewHolder target = this.target;
    // Only one unbind is allowed, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.imgArrow = null;
  }
}
