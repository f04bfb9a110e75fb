/*
 * Binds RemoteActivity's name and URL fields, its close and download buttons, the image header and
 * the sample-text link by resource id. Clicks on three of them are routed to closeRemote,
 * importFile and addSampleText. Each listener is a DebouncingOnClickListener, so a rapid repeat
 * tap is ignored until the main thread has handled the first. unbind nulls the six view fields.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synerex.iptv.R;

public class RemoteActivity$$ViewBinder<T extends RemoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_url, "field 'edtUrl'");
    target.edtUrl = finder.castView(view, R.id.edt_url, "field 'edtUrl'");
    // One lookup serves both the field and the listener, so the click handler is set on the same
    // view that is stored in btnClose.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.closeRemote();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'importFile'");
    target.btnDownload = finder.castView(view, R.id.btn_download, "field 'btnDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.importFile();
      }
    });
    // The view with id ll_image is stored in rl_image and cast to RelativeLayout, so that view
    // must be a RelativeLayout or binding fails.
    view = finder.findRequiredView(source, R.id.ll_image, "field 'rl_image'");
    target.rl_image = finder.castView(view, R.id.ll_image, "field 'rl_image'");
    view = finder.findRequiredView(source, R.id.tv_sample_text, "field 'tvSampleText' and method 'addSampleText'");
    target.tvSampleText = finder.castView(view, R.id.tv_sample_text, "field 'tvSampleText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addSampleText();
      }
    });
  }

  /**
   * Clears only the fields; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtUrl = null;
    target.btnClose = null;
    target.btnDownload = null;
    target.rl_image = null;
    target.tvSampleText = null;
  }
}
