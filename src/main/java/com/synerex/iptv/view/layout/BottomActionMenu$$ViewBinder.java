/*
 * ButterKnife view binder for BottomActionMenu. bind finds the delete, add, rename and more
 * ImageButtons in source by id and assigns them to the target's fields; findRequiredView fails
 * with the quoted field name when an id is missing. unbind sets all four fields back to null.
 */
package com.synerex.iptv.view.layout;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class BottomActionMenu$$ViewBinder<T extends BottomActionMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view = finder.findRequiredView(source, R.id.btn_rename, "field 'btnRename'");
    target.btnRename = finder.castView(view, R.id.btn_rename, "field 'btnRename'");
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
  }

  /**
   * After unbind, any use of these fields on the target throws NullPointerException until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.btnDelete = null;
    target.btnAdd = null;
    target.btnRename = null;
    target.btnMore = null;
  }
}
