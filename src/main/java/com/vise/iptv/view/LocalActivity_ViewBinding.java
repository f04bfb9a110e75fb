/*
 * Connects LocalActivity's fields to the views of its layout and routes taps on the close, import
 * and pick-file views to closeRemote, importFile and pickFile. The constructor looks up each view
 * by id and fails if one is missing or has the wrong type. unbind clears the fields and listeners
 * and may run only once per binding.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class LocalActivity_ViewBinding implements Unbinder {
  private LocalActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View closeView;

  private View importView;

  private View pickFileView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set when
   * this runs.
   */
  public LocalActivity_ViewBinding(LocalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalActivity_ViewBinding(final LocalActivity target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    closeView = view;
    // The debouncing listener lets rapid repeated taps trigger closeRemote only once. The same
    // holds for the import and pick-file listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRemote();
      }
    });
    target.spinEncoding = Utils.findRequiredViewAsType(source, R.id.spin_encoding, "field 'spinEncoding'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_import, "field 'btnImport' and method 'importFile'");
    target.btnImport = Utils.castView(view, R.id.btn_import, "field 'btnImport'", LinearLayout.class);
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pickfile, "field 'llPickfile' and method 'pickFile'");
    target.llPickfile = Utils.castView(view, R.id.ll_pickfile, "field 'llPickfile'", LinearLayout.class);
    pickFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFile();
      }
    });
    target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
    target.rl_image = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'rl_image'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocalActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.btnClose = null;
    target.spinEncoding = null;
    target.btnImport = null;
    target.llPickfile = null;
    target.tvUrl = null;
    target.rl_image = null;

    closeView.setOnClickListener(null);
    closeView = null;
    importView.setOnClickListener(null);
    importView = null;
    pickFileView.setOnClickListener(null);
    pickFileView = null;
  }
}
