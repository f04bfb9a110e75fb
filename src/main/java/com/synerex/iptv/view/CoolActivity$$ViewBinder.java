/*
 * Connects CoolActivity's annotated fields to the views of the inflated layout and clears them
 * again on unbind. bind looks up each id through the Finder, which fails with the given
 * description when a required view is absent, and casts the view to the field's type. Three of the
 * views also get listeners that call closeRemote, importFile and pickFile on the target.
 */
package com.synerex.iptv.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synerex.iptv.R;

public class CoolActivity$$ViewBinder<T extends com.synerex.iptv.view.CoolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_url, "field 'edtUrl'");
    target.edtUrl = finder.castView(view, R.id.edt_url, "field 'edtUrl'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // closeRemote only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeRemote();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_import, "field 'btnImport' and method 'importFile'");
    target.btnImport = finder.castView(view, R.id.btn_import, "field 'btnImport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.importFile();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pick_file, "field 'ivPickfile'");
    target.ivPickfile = finder.castView(view, R.id.iv_pick_file, "field 'ivPickfile'");
    view = finder.findRequiredView(source, R.id.ll_pickfile, "field 'llPickfile' and method 'pickFile'");
    target.llPickfile = finder.castView(view, R.id.ll_pickfile, "field 'llPickfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pickFile();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_image, "field 'rl_image'");
    target.rl_image = finder.castView(view, R.id.ll_image, "field 'rl_image'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtUrl = null;
    target.btnClose = null;
    target.btnImport = null;
    target.ivPickfile = null;
    target.llPickfile = null;
    target.rl_image = null;
  }
}
