/*
 * Assigns the five ButterKnife view fields of a NoPlaylistLayout from a source view by id and
 * type, and nulls them again on unbind.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class NoPlaylistLayout_ViewBinding implements Unbinder {
  private NoPlaylistLayout target;

  /**
   * The single-argument form searches the layout's own children.
   */
  public NoPlaylistLayout_ViewBinding(NoPlaylistLayout target) {
    this(target, target);
  }

  /**
   * A required lookup throws when its id is missing or its view has another class, so every field
   * is set once this constructor returns.
   */
  public NoPlaylistLayout_ViewBinding(NoPlaylistLayout target, View source) {
    this.target = target;

    target.mainImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mainImage'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'tvContent2'", TextView.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.content3, "field 'tvContent3'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the stored target before the fields lets a repeated unbind call fail fast with
    // IllegalStateException.
    NoPlaylistLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImage = null;
    target.icon = null;
    target.tvTitle = null;
    target.tvContent2 = null;
    target.tvContent3 = null;
  }
}
