/*
 * Binds the five view fields of MainActivity to views in its layout and releases them again. bind
 * looks up each view by id in source through the Finder, casts it to the field's declared type and
 * assigns it. The Finder raises an error if a required view is missing. unbind sets the same five
 * fields back to null. bind must run after the activity's content view is set, because the lookups
 * search that view tree.
 */
package com.synerex.iptv.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import android.support.design.widget.BottomNavigationView;
import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.BottomMenu;
import com.synerex.iptv.view.layout.ToolbarLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears only in the error raised when this id is absent or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.bottom_navigation, "field 'bottomNavigationView'");
    target.bottomNavigationView = finder.castView(view, R.id.bottom_navigation, "field 'bottomNavigationView'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bottom_menu, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, R.id.bottom_menu, "field 'bottomMenu'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'rvBottomLayout'");
    target.rvBottomLayout = finder.castView(view, R.id.bottom_layout, "field 'rvBottomLayout'");
  }

  @Override
  public void unbind(T target) {
    target.bottomNavigationView = null;
    target.viewPager = null;
    target.toolbar = null;
    target.bottomMenu = null;
    target.rvBottomLayout = null;
  }
}
