/*
 * Fills and clears the four button fields of a BottomActionMenu, which ButterKnife.bind reaches
 * through this class.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class BottomActionMenu_ViewBinding implements Unbinder {
  private BottomActionMenu target;

  public BottomActionMenu_ViewBinding(BottomActionMenu target) {
    this(target, target);
  }

  /**
   * Each lookup finds the view by id under source and casts it to ImageButton. A missing view or a
   * view of another type fails here with an exception naming the field.
   */
  public BottomActionMenu_ViewBinding(BottomActionMenu target, View source) {
    this.target = target;

    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    target.btnRename = Utils.findRequiredViewAsType(source, R.id.btn_rename, "field 'btnRename'", ImageButton.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BottomActionMenu target = this.target;
    // unbind works only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the menu's references to its buttons.
    target.btnDelete = null;
    target.btnAdd = null;
    target.btnRename = null;
    target.btnMore = null;
  }
}
