/*
 * Binds FilePickerActivity's list, buttons, folder label, up icon and footer from a root view, and
 * clears those fields on unbind. Every lookup is required, so a missing id or a mismatched view
 * type fails during construction. No click handlers are attached here.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class FilePickerActivity_ViewBinding implements Unbinder {
  private FilePickerActivity target;

  public FilePickerActivity_ViewBinding(FilePickerActivity target) {
    // The window's decor view is used as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FilePickerActivity_ViewBinding(FilePickerActivity target, View source) {
    this.target = target;

    target.listDir = Utils.findRequiredViewAsType(source, R.id.directoryList, "field 'listDir'", ListView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvSelectedFolder = Utils.findRequiredViewAsType(source, R.id.tvSelectedFolder, "field 'tvSelectedFolder'", TextView.class);
    target.imgNavUp = Utils.findRequiredViewAsType(source, R.id.imgNavUp, "field 'imgNavUp'", ImageView.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'llFooter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilePickerActivity target = this.target;
    // A second unbind fails, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listDir = null;
    target.btnConfirm = null;
    target.btnCancel = null;
    target.tvSelectedFolder = null;
    target.imgNavUp = null;
    target.llFooter = null;
  }
}
