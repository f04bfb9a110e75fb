/*
 * Looks up the title and content text views of a RecyclerViewAdapter.HeaderHolder in its header
 * row and stores them. unbind nulls both, and it throws IllegalStateException if the bindings were
 * already cleared.
 */
package com.vise.iptv.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class RecyclerViewAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.HeaderHolder target;

  public RecyclerViewAdapter$HeaderHolder_ViewBinding(RecyclerViewAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    // Both views are required, so a missing id makes Utils throw.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}
