/*
 * Copies the three views of the create-playlist layout into a CreatePlaylistDialog and clears them
 * again. bind looks up each id in the given source and casts the view to the field's type, and
 * unbind sets the same fields back to null.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class CreatePlaylistDialog$$ViewBinder<T extends CreatePlaylistDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If a lookup or cast fails, the quoted field name is the label reported for that id.
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = (EditText) finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_location, "field 'edtLocation'");
    target.edtLocation = (TextView) finder.castView(view, R.id.edt_location, "field 'edtLocation'");
    view = finder.findRequiredView(source, R.id.ll_location, "field 'll_loaction'");
    target.ll_loaction = (LinearLayout) finder.castView(view, R.id.ll_location, "field 'll_loaction'");
  }

  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtLocation = null;
    target.ll_loaction = null;
  }
}
