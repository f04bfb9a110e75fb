/*
 * Finds the try-again button in the error fragment's view by id and stores it in btnTryAgain,
 * which the fragment then gives its click handler; unbind nulls that field again.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RegisterActivity$RegisterErrorFragment$$ViewBinder<T extends RegisterActivity.RegisterErrorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain'");
    target.btnTryAgain = finder.castView(view, R.id.btn_try_again, "field 'btnTryAgain'");
  }

  @Override public void unbind(T target) {
    target.btnTryAgain = null;
  }
}
