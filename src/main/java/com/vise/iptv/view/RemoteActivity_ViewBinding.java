/*
 * Binds RemoteActivity's two text fields, its image area and three clickable views, and sends
 * clicks on close, download and the sample text to closeRemote, importFile and addSampleText. It
 * keeps each clicked view so unbind can remove that view's listener. Every lookup throws when a
 * required id is missing or has the wrong type.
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

public class RemoteActivity_ViewBinding implements Unbinder {
  private RemoteActivity target;

  /**
   * Kept apart from the activity's fields, which unbind nulls first, so the listener can still be
   * detached afterwards.
   */
  private View btnCloseView;

  private View btnDownloadView;

  private View tvSampleTextView;

  public RemoteActivity_ViewBinding(RemoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemoteActivity_ViewBinding(RemoteActivity target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtUrl = Utils.findRequiredViewAsType(source, R.id.edt_url, "field 'edtUrl'", EditText.class);
    // Lookup and type check are separate steps, so the error text can name both the field and the
    // click method tied to this id.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the current one has
    // been handled, so a quick double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRemote();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'importFile'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", LinearLayout.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importFile();
      }
    });
    target.rl_image = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'rl_image'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sample_text, "field 'tvSampleText' and method 'addSampleText'");
    target.tvSampleText = Utils.castView(view, R.id.tv_sample_text, "field 'tvSampleText'", TextView.class);
    tvSampleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSampleText();
      }
    });
  }

  @Override
  public void unbind() {
    RemoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtUrl = null;
    target.btnClose = null;
    target.btnDownload = null;
    target.rl_image = null;
    target.tvSampleText = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    tvSampleTextView.setOnClickListener(null);
    tvSampleTextView = null;
  }
}
