/*
 * Connects the views of a LocalActivity to its fields for ButterKnife and wires three of them to
 * the activity's click methods. bind looks up each view by id as a required view, casts it to the
 * field's type and stores it. The close, import and pick-file views get a
 * DebouncingOnClickListener that calls closeRemote, importFile or pickFile. unbind clears every
 * bound field so the activity no longer holds the views.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synerex.iptv.R;

public class LocalActivity$$ViewBinder<T extends com.synerex.iptv.view.LocalActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
		target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
		view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeRemote'");
		target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
		// The debouncing listener drops rapid repeat taps, so one quick burst of taps gives one
		// closeRemote call.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.closeRemote();
				}
			});
		view = finder.findRequiredView(source, R.id.spin_encoding, "field 'spinEncoding'");
		target.spinEncoding = finder.castView(view, R.id.spin_encoding, "field 'spinEncoding'");
		view = finder.findRequiredView(source, R.id.btn_import, "field 'btnImport' and method 'importFile'");
		target.btnImport = finder.castView(view, R.id.btn_import, "field 'btnImport'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.importFile();
				}
			});
		view = finder.findRequiredView(source, R.id.ll_pickfile, "field 'llPickfile' and method 'pickFile'");
		target.llPickfile = finder.castView(view, R.id.ll_pickfile, "field 'llPickfile'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.pickFile();
				}
			});
		view = finder.findRequiredView(source, R.id.tv_url, "field 'tvUrl'");
		target.tvUrl = finder.castView(view, R.id.tv_url, "field 'tvUrl'");
		// The ll_image id fills the rl_image field, so the view with that id must be a
		// RelativeLayout for the cast to succeed.
		view = finder.findRequiredView(source, R.id.ll_image, "field 'rl_image'");
		target.rl_image = finder.castView(view, R.id.ll_image, "field 'rl_image'");
	}

	/**
	 * Sets the same seven fields that bind filled back to null.
	 */
	@Override public void unbind(T target) {
		target.edtName = null;
		target.btnClose = null;
		target.spinEncoding = null;
		target.btnImport = null;
		target.llPickfile = null;
		target.tvUrl = null;
		target.rl_image = null;
	}
}
