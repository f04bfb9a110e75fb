/*
 * Binds CoolActivity's view fields and click handlers from a root view, and clears them again on
 * unbind. Each lookup is required, so a missing id or a view of the wrong type fails with the
 * quoted field description. The three clickable views are also kept in this object so unbind can
 * detach their listeners.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class CoolActivity_ViewBinding implements Unbinder {
  private CoolActivity target;

  private View btnCloseView;

  private View btnImportView;

  private View llPickfileView;

  public CoolActivity_ViewBinding(CoolActivity target) {
    // Without an explicit root, the window's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CoolActivity_ViewBinding(final CoolActivity target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtUrl = Utils.findRequiredViewAsType(source, R.id.edt_url, "field 'edtUrl'", TextView.class);
    // The clickable views are looked up once, cast into the target's field and kept locally, so
    // unbind can remove their listeners even after the target's fields are cleared.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    // Debouncing listeners ignore a click that arrives right after another, so a double tap calls
    // closeRemote, importFile or pickFile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRemote();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_import, "field 'btnImport' and method 'importFile'");
    target.btnImport = Utils.castView(view, R.id.btn_import, "field 'btnImport'", LinearLayout.class);
    btnImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importFile();
      }
    });
    target.ivPickfile = Utils.findRequiredViewAsType(source, R.id.iv_pick_file, "field 'ivPickfile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pickfile, "field 'llPickfile' and method 'pickFile'");
    target.llPickfile = Utils.castView(view, R.id.ll_pickfile, "field 'llPickfile'", LinearLayout.class);
    llPickfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFile();
      }
    });
    target.rl_image = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'rl_image'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CoolActivity target = this.target;
    // Unbinding a second time fails, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtUrl = null;
    target.btnClose = null;
    target.btnImport = null;
    target.ivPickfile = null;
    target.llPickfile = null;
    target.rl_image = null;

    // Listeners are detached so the views no longer hold references back to the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnImportView.setOnClickListener(null);
    btnImportView = null;
    llPickfileView.setOnClickListener(null);
    llPickfileView = null;
  }
}
