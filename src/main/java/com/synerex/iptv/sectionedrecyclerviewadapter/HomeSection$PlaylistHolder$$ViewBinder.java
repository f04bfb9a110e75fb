/*
 * Fills the four view fields of a playlist row holder by looking up each child view by id and
 * casting it to the field's type, and sets them back to null on unbind.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class HomeSection$PlaylistHolder$$ViewBinder<T extends HomeSection.PlaylistHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // Each lookup carries a description of its field, so a row layout that lacks the view fails
    // with a message naming that field.
    target.imgLogo = finder.castView((View) finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'"),R.id.img_logo, "field 'imgLogo'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name,"field 'tvName'");
    target.imgMore = finder.castView((View) finder.findRequiredView(source, R.id.img_more, "field 'imgMore'"), R.id.img_more, "field 'imgMore'");
    target.imgCheck = finder.castView((View)finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'"),R.id.img_check, "field 'imgCheck'");
  }

  /**
   * Dropping the references keeps the holder from holding on to the row's views.
   */
  @Override public void unbind(T target) {
        target.imgLogo = null;
        target.tvName = null;
        target.imgMore = null;
        target.imgCheck = null;
  }
}
