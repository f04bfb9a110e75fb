/*
 * Puts views from an inflated layout into the fields of a FavouriteFragment and resolves two
 * colors, then releases the views on unbind. The constructor finds each view by id in the source
 * view and assigns it directly, failing at once if a required view is missing or has the wrong
 * type. Unbind clears its own fragment reference before nulling the view fields, so it can succeed
 * only once per binding.
 */
package com.vise.iptv.view.fragment;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.NoFavouriteLayout;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    target.rv_favourites = Utils.findRequiredViewAsType(source, R.id.list_favourites, "field 'rv_favourites'", RecyclerView.class);
    target.rv_recoding = Utils.findRequiredViewAsType(source, R.id.list_recording, "field 'rv_recoding'", RecyclerView.class);
    // Only a plain View is needed here, so no type check is made.
    target.layoutSearch = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    target.noFavourite = Utils.findRequiredViewAsType(source, R.id.no_favourite, "field 'noFavourite'", NoFavouriteLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tvTitle'", TextView.class);
    target.rgFilter = Utils.findRequiredViewAsType(source, R.id.rg_filter, "field 'rgFilter'", RadioGroup.class);
    target.rbFav = Utils.findRequiredViewAsType(source, R.id.rb_fav, "field 'rbFav'", RadioButton.class);
    target.rbRecording = Utils.findRequiredViewAsType(source, R.id.rb_recording, "field 'rbRecording'", RadioButton.class);

    // The colors are resolved once through the layout's context; unbind leaves these two fields
    // alone because they hold no view.
    Context context = source.getContext();
    target.colorCheck = ContextCompat.getColor(context, R.color.rb_check);
    target.colorUncheck = ContextCompat.getColor(context, R.color.rb_uncheck);
  }

  @Override
  public void unbind() {
    FavouriteFragment target = this.target;
    // A second unbind finds the reference already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
