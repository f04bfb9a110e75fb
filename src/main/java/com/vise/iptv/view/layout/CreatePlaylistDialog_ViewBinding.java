/*
 * Fills and clears the three view fields of CreatePlaylistDialog from an inflated layout for
 * ButterKnife. The constructor looks up each view by id and type, and the description string names
 * the field if a lookup fails. unbind sets the fields back to null and may be called only once.
 */
package com.vise.iptv.view.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class CreatePlaylistDialog_ViewBinding implements Unbinder {
  private CreatePlaylistDialog target;

  public CreatePlaylistDialog_ViewBinding(CreatePlaylistDialog target, View source) {
    this.target = target;

    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtLocation = Utils.findRequiredViewAsType(source, R.id.edt_location, "field 'edtLocation'", TextView.class);
    target.ll_loaction = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_loaction'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CreatePlaylistDialog target = this.target;
    // A second unbind fails with an exception instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtLocation = null;
    target.ll_loaction = null;
  }
}
