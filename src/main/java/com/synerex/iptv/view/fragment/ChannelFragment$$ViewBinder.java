/*
 * Copies the channel fragment's layout views into its annotated fields and clears them again. bind
 * looks up each view id in the source view, lets the finder fail on a missing required view, and
 * casts the result to the field's declared type; unbind nulls the same nine fields so the fragment
 * stops holding the old view hierarchy.
 */
package com.synerex.iptv.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.BottomMenu;
import com.synerex.iptv.view.layout.ToolbarLayout;

public class ChannelFragment$$ViewBinder<T extends ChannelFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup is what the finder reports if the view is
   * absent or has the wrong type. Each lookup writes a different field, so their order does not
   * matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_channel, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_channel, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.list_searching, "field 'rvSearch'");
    target.rvSearch = finder.castView(view, R.id.list_searching, "field 'rvSearch'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bottom_menu, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, R.id.bottom_menu, "field 'bottomMenu'");
    // search_header is declared as a plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.layout_search, "field 'search_header'");
    target.search_header = view;
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearchResult'");
    target.llSearchResult = finder.castView(view, R.id.ll_search, "field 'llSearchResult'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_add_channel, "field 'btnAddChannel'");
    target.btnAddChannel = finder.castView(view, R.id.btn_add_channel, "field 'btnAddChannel'");
    view = finder.findRequiredView(source, R.id.rl_list_channel, "field 'rlListChannel'");
    target.rlListChannel = finder.castView(view, R.id.rl_list_channel, "field 'rlListChannel'");
  }

  /**
   * Has to clear exactly the fields that bind set; a field added to bind but left out here would
   * keep its view reachable after unbinding.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.rvSearch = null;
    target.toolbar = null;
    target.bottomMenu = null;
    target.search_header = null;
    target.llSearchResult = null;
    target.tvTitle = null;
    target.btnAddChannel = null;
    target.rlListChannel = null;
  }
}
