/*
 * Looks up MainActivity's bottom navigation, view pager, toolbar, bottom menu and bottom layout by
 * id and assigns them to its fields. It fails if any view is absent or of another type, and unbind
 * sets all five back to null.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.a21buttons.bottomnavigationview.widget.BottomNavigationView;
import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.BottomMenu;
import com.vise.iptv.view.layout.ToolbarLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarLayout.class);
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottomMenu'", BottomMenu.class);
    target.rvBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'rvBottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than touch the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.viewPager = null;
    target.toolbar = null;
    target.bottomMenu = null;
    target.rvBottomLayout = null;
  }
}
