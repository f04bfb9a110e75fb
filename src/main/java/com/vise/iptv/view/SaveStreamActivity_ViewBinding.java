/*
 * Wires the views of a SaveStreamActivity into its fields and clears them again, using
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id under a root
 * view and casts it to the field's type. unbind later nulls every field and drops the activity
 * reference, so each binding can be unbound only once.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class SaveStreamActivity_ViewBinding implements Unbinder {
  private SaveStreamActivity target;

  /**
   * Uses the activity window's decor view as the root, so the activity's content must already be
   * set or every lookup below fails.
   */
  public SaveStreamActivity_ViewBinding(SaveStreamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is missing under source or the view has a different
   * type; the quoted field name goes into that error message.
   */
  public SaveStreamActivity_ViewBinding(SaveStreamActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPlaylist = Utils.findRequiredViewAsType(source, R.id.et_playlist, "field 'etPlaylist'", EditText.class);
    target.etCategory = Utils.findRequiredViewAsType(source, R.id.et_category, "field 'etCategory'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.btnPlaySave = Utils.findRequiredViewAsType(source, R.id.btn_play_save, "field 'btnPlaySave'", Button.class);
    target.imgCategoryMore = Utils.findRequiredViewAsType(source, R.id.img_category_more, "field 'imgCategoryMore'", ImageView.class);
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
    target.tvNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_playlist, "field 'tvNoPlaylist'", TextView.class);
  }

  @Override
  public void unbind() {
    SaveStreamActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etUrl = null;
    target.etName = null;
    target.etPlaylist = null;
    target.etCategory = null;
    target.btnSave = null;
    target.btnPlaySave = null;
    target.imgCategoryMore = null;
    target.linearLayout1 = null;
    target.tvNoPlaylist = null;
  }
}
