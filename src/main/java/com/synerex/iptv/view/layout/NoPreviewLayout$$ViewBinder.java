/*
 * Binds only the image and title of NoPreviewLayout, the two views its layout must contain, and
 * sets them to null in unbind.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class NoPreviewLayout$$ViewBinder<T extends com.synerex.iptv.view.layout.NoPreviewLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if either id is missing from the inflated preview layout.
    view = finder.findRequiredView(source, R.id.image, "field 'mainImage'");
    target.mainImage = finder.castView(view, R.id.image, "field 'mainImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.mainImage = null;
    target.tvTitle = null;
  }
}
