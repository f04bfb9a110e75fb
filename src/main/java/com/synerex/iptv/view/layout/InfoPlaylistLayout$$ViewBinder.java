/*
 * Links the linearLayout field of an InfoPlaylistLayout to the view with id ll_info on bind.
 * Binding fails if that view is absent or has the wrong type, and unbind clears the field.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class InfoPlaylistLayout$$ViewBinder<T extends InfoPlaylistLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_info, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.ll_info, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
