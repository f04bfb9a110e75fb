/*
 * The same binding as for the favourites panel, but for NoPlaylistLayout. Five fields are looked
 * up by id in the view passed as source, cast, and assigned. Unbind sets all five back to null, so
 * the layout no longer holds the views.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class NoPlaylistLayout$$ViewBinder<T extends com.synerex.iptv.view.layout.NoPlaylistLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw with the quoted field description, so the inflated
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.image, "field 'mainImage'");
    target.mainImage = finder.castView(view, R.id.image, "field 'mainImage'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.content2, "field 'tvContent2'");
    target.tvContent2 = finder.castView(view, R.id.content2, "field 'tvContent2'");
    view = finder.findRequiredView(source, R.id.content3, "field 'tvContent3'");
    target.tvContent3 = finder.castView(view, R.id.content3, "field 'tvContent3'");
  }

  @Override public void unbind(T target) {
    target.mainImage = null;
    target.icon = null;
    target.tvTitle = null;
    target.tvContent2 = null;
    target.tvContent3 = null;
  }
}
