/*
 * Binds SplashActivity's two view fields by id through ButterKnife and clears both in unbind. A
 * missing splashLayout or tv_toolbar_title id makes findRequiredView fail with the quoted field
 * name.
 */
package com.synerex.iptv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.SplashLayout;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splashLayout, "field 'splashLayout'");
    target.splashLayout = finder.castView(view, R.id.splashLayout, "field 'splashLayout'");
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_toolbar_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.splashLayout = null;
    target.title = null;
  }
}
