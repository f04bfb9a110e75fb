/*
 * Binds four views from the playback layout into the activity's package-visible fields with
 * ButterKnife, then clears them in unbind. bind must run after the layout is set on the source,
 * because every lookup is required and fails when a view is absent. unbind only nulls the
 * references; it does not remove or release the views.
 */
package com.synerex.iptv.view;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class PlaybackActivity$$ViewBinder<T extends PlaybackActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is found by id and then cast to the field's type. The description string names the
     * field in the error raised when a view is missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_player, "field 'rlPlayer'");
        target.rlPlayer = (RelativeLayout) finder.castView(view, R.id.rl_player, "field 'rlPlayer'");
        view = finder.findRequiredView(source, R.id.drawer, "field 'mDrawerLayout'");
        target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer, "field 'mDrawerLayout'");
        view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
        target.rlContainer = (RelativeLayout) finder.castView(view, R.id.rl_container, "field 'rlContainer'");
        view = finder.findRequiredView(source, R.id.rl_ads, "field 'rlAds'");
        target.rlAds = (RelativeLayout) finder.castView(view, R.id.rl_ads, "field 'rlAds'");
    }

    @Override public void unbind(T target) {
        target.rlPlayer = null;
        target.mDrawerLayout = null;
        target.rlContainer = null;
        target.rlAds = null;
    }
}
