/*
 * Assigns the five bound views of the preview fragment from an inflated layout, finding each by id
 * and failing at once when one is missing or has the wrong type. Unbind first clears the stored
 * fragment so a repeated call throws, then nulls every assigned field so the fragment no longer
 * holds the views.
 */
package com.vise.iptv.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;
import com.vise.iptv.view.layout.NoPreviewLayout;

public class PreviewFragment_ViewBinding implements Unbinder {
  private PreviewFragment target;

  public PreviewFragment_ViewBinding(PreviewFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_preview, "field 'recyclerView'", RecyclerView.class);
    // The search header is kept as a plain View; the fragment later finds its clear button and
    // text box inside it.
    target.layoutSearch = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    target.noPreview = Utils.findRequiredViewAsType(source, R.id.no_preview, "field 'noPreview'", NoPreviewLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tvTitle'", TextView.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.list_searching, "field 'rvSearch'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutSearch = null;
    target.noPreview = null;
    target.tvTitle = null;
    target.rvSearch = null;
  }
}
