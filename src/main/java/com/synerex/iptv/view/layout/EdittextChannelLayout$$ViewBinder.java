/*
 * Copies the ll_info container of the channel-edit layout into an EdittextChannelLayout field, and
 * unbind clears it. If the view is missing or has the wrong type, the lookup fails and reports the
 * quoted field name.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class EdittextChannelLayout$$ViewBinder<T extends EdittextChannelLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_info, "field 'linearLayout'");
    target.linearLayout = (LinearLayout) finder.castView(view, R.id.ll_info, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
