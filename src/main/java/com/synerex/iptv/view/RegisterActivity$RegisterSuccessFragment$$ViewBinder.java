/*
 * Finds the next button in the success fragment's view by id and stores it in btnNext, which the
 * fragment then gives its click handler; unbind nulls it again.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class RegisterActivity$RegisterSuccessFragment$$ViewBinder<T extends RegisterActivity.RegisterSuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.btnNext = null;
  }
}
