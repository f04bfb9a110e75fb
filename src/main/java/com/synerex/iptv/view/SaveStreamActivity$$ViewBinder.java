/*
 * Connects the save-stream screen's layout to SaveStreamActivity's view fields through
 * ButterKnife. bind looks up each of ten views by resource id and casts it into the matching
 * field, and unbind sets the same ten fields back to null. Both methods list the same fields, so
 * nothing that bind sets is still referenced after unbind.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class SaveStreamActivity$$ViewBinder<T extends SaveStreamActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field when the id is not
   * found in the source, so a layout without any of these ids stops binding at that view. castView
   * then converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.et_url, "field 'etUrl'");
    target.etUrl = finder.castView(view, R.id.et_url, "field 'etUrl'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_playlist, "field 'etPlaylist'");
    target.etPlaylist = finder.castView(view, R.id.et_playlist, "field 'etPlaylist'");
    view = finder.findRequiredView(source, R.id.et_category, "field 'etCategory'");
    target.etCategory = finder.castView(view, R.id.et_category, "field 'etCategory'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.btn_play_save, "field 'btnPlaySave'");
    target.btnPlaySave = finder.castView(view, R.id.btn_play_save, "field 'btnPlaySave'");
    view = finder.findRequiredView(source, R.id.img_category_more, "field 'imgCategoryMore'");
    target.imgCategoryMore = finder.castView(view, R.id.img_category_more, "field 'imgCategoryMore'");
    view = finder.findRequiredView(source, R.id.linearLayout1, "field 'linearLayout1'");
    target.linearLayout1 = finder.castView(view, R.id.linearLayout1, "field 'linearLayout1'");
    view = finder.findRequiredView(source, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
    target.tvNoPlaylist = finder.castView(view, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
  }

  /**
   * Clearing the fields drops the activity's references to its views, and any use of them before
   * another bind sees null.
   */
  @Override public void unbind(T target) {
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
