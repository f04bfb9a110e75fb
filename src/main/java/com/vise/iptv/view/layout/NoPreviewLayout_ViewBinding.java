/*
 * Binds the image and title fields of a NoPreviewLayout from a source view by id and type, and
 * clears them on unbind.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class NoPreviewLayout_ViewBinding implements Unbinder {
  private NoPreviewLayout target;

  public NoPreviewLayout_ViewBinding(NoPreviewLayout target) {
    this(target, target);
  }

  public NoPreviewLayout_ViewBinding(NoPreviewLayout target, View source) {
    this.target = target;

    target.mainImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mainImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is taken and nulled first, so that a second call throws instead of clearing the
    // fields twice.
    NoPreviewLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImage = null;
    target.tvTitle = null;
  }
}
