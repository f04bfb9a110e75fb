/*
 * Fills and clears the three fixed button fields of a BottomMenu; the buttons built from MenuItem
 * entries are not fields and are left alone.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class BottomMenu_ViewBinding implements Unbinder {
  private BottomMenu target;

  public BottomMenu_ViewBinding(BottomMenu target) {
    this(target, target);
  }

  /**
   * Fails with an exception naming the field if any of the three ids is missing under source or
   * belongs to a view of another type.
   */
  public BottomMenu_ViewBinding(BottomMenu target, View source) {
    this.target = target;

    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    target.btnRename = Utils.findRequiredViewAsType(source, R.id.btn_rename, "field 'btnRename'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BottomMenu target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDelete = null;
    target.btnAdd = null;
    target.btnRename = null;
  }
}
