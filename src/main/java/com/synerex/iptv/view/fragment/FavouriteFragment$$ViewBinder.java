/*
 * Looks up each required view of a FavouriteFragment by resource id, casts it to the field's type
 * and stores it on the fragment, then reads the two radio-button colors from the fragment's
 * resources. unbind nulls only the eight view fields and leaves the two color ints in place, so
 * bind must run again before any view field is used.
 */
package com.synerex.iptv.view.fragment;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.view.layout.NoFavouriteLayout;

public class FavouriteFragment$$ViewBinder<T extends FavouriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted field name
    // only appears in that failure's message.
    view = finder.findRequiredView(source, R.id.list_favourites, "field 'rv_favourites'");
    target.rv_favourites = finder.castView(view, R.id.list_favourites, "field 'rv_favourites'");
    view = finder.findRequiredView(source, R.id.list_recording, "field 'rv_recoding'");
    target.rv_recoding = finder.castView(view, R.id.list_recording, "field 'rv_recoding'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    // layoutSearch is declared as a plain View, so the found view is stored without a cast.
    target.layoutSearch = view;
    view = finder.findRequiredView(source, R.id.no_favourite, "field 'noFavourite'");
    target.noFavourite = finder.castView(view, R.id.no_favourite, "field 'noFavourite'");
    view = finder.findRequiredView(source, R.id.tv_search_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_search_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rg_filter, "field 'rgFilter'");
    target.rgFilter = finder.castView(view, R.id.rg_filter, "field 'rgFilter'");
    view = finder.findRequiredView(source, R.id.rb_fav, "field 'rbFav'");
    target.rbFav = finder.castView(view, R.id.rb_fav, "field 'rbFav'");
    view = finder.findRequiredView(source, R.id.rb_recording, "field 'rbRecording'");
    target.rbRecording = finder.castView(view, R.id.rb_recording, "field 'rbRecording'");
    // The context comes through the finder from the same source the views were found in, so the
    // colors match that context's current resources.
    Resources res = finder.getContext(source).getResources();
    target.colorCheck = res.getColor(R.color.rb_check);
    target.colorUncheck = res.getColor(R.color.rb_uncheck);
  }

  @Override public void unbind(T target) {
    target.rv_favourites = null;
    target.rv_recoding = null;
    target.layoutSearch = null;
    target.noFavourite = null;
    target.tvTitle = null;
    target.rgFilter = null;
    target.rbFav = null;
    target.rbRecording = null;
  }
}
