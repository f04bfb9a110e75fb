/*
 * Binds the single RelativeLayout container of a RecyclerViewAdapter.InfoHolder, whose children
 * the adapter swaps on each bind. unbind releases it and may run only once for each binding.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$InfoHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.InfoHolder target;

  public RecyclerViewAdapter$InfoHolder_ViewBinding(RecyclerViewAdapter.InfoHolder target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.InfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
