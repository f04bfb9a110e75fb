/*
 * Fills and later clears the ButterKnife view fields of a NoFavouriteLayout, looking up each
 * required child by id in a source view and casting it to the type of the field.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class NoFavouriteLayout_ViewBinding implements Unbinder {
  private NoFavouriteLayout target;

  /**
   * Uses the layout itself as the view to search, which is the case when the layout binds its own
   * inflated children.
   */
  public NoFavouriteLayout_ViewBinding(NoFavouriteLayout target) {
    this(target, target);
  }

  /**
   * Each lookup is required, so a missing id or a view of the wrong class fails here instead of
   * leaving a null field.
   */
  public NoFavouriteLayout_ViewBinding(NoFavouriteLayout target, View source) {
    this.target = target;

    target.mainImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mainImage'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'tvContent2'", TextView.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.content3, "field 'tvContent3'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and then nulling the field makes a second unbind call throw
    // IllegalStateException instead of clearing the fields twice.
    NoFavouriteLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImage = null;
    target.icon = null;
    target.tvTitle = null;
    target.tvContent2 = null;
    target.tvContent3 = null;
  }
}
