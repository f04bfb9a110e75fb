/*
 * Copies three views from the inflated layout into HomeFragment's fields when bind runs, casting
 * the list and empty-state views to their declared types; the search header stays a plain View.
 * unbind nulls the same three fields, so the fragment stops holding those views.
 */
package com.synerex.iptv.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.NoPlaylistLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T t, Object source)
  {
    t.rvHome = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.rv_home, "field 'rvHome'"), R.id.rv_home, "field 'rvHome'"));
    t.noplaylist = ((NoPlaylistLayout)finder.castView((View)finder.findRequiredView(source, R.id.no_playlist, "field 'noplaylist'"), R.id.no_playlist, "field 'noplaylist'"));
    t.search_header = ((View)finder.findRequiredView(source, R.id.layout_search, "field 'search_header'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.rvHome = null;
    target.noplaylist = null;
    target.search_header = null;
  }
}
