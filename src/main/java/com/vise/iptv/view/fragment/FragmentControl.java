/*
 * Keeps one shared instance, created on first request, that holds a registered MainActivity and
 * ChannelFragment and passes refresh requests on to the activity's child fragments. Screens
 * register through addFragment and leave through removeFragment. Every relay method first checks
 * that the activity and the fragments it needs are present, and returns quietly if not. The
 * references sit in a static instance, so they last as long as the class stays loaded unless
 * removeFragment clears them.
 */
package com.vise.iptv.view.fragment;

import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.utils.Log;
import com.vise.iptv.view.MainActivity;

public class FragmentControl {
    ChannelFragment channelFragment;
    static FragmentControl instant; MainActivity mainActivity;

    public static FragmentControl instant() {
        if (instant == null) instant = new FragmentControl();
        return instant;
    }

    /**
     * Any object that is neither of these two types is ignored, and a later registration of the
     * same type replaces the earlier one.
     */
    public void addFragment(Object fragment) {
        if (fragment instanceof MainActivity)      mainActivity = (MainActivity) fragment;
        else if (fragment instanceof ChannelFragment) channelFragment = (ChannelFragment) fragment;
    }

    /**
     * Called as the registered activity or fragment is destroyed, so the static instance does not
     * keep it. A newer registration that already replaced it stays.
     */
    public void removeFragment(Object fragment) {
        if (fragment == mainActivity)         mainActivity = null;
        else if (fragment == channelFragment) channelFragment = null;
    }

    /**
     * Playlists are always refreshed; channels are refreshed as well only when the account
     * changed.
     */
    public void updatePlaylist(boolean isUpdateAccount) {
        if (mainActivity == null || mainActivity.getHomeFragment() == null) return;
        Log.i("on notify changed");
        mainActivity.getHomeFragment().notifyPlaylistChanged();
        if (isUpdateAccount) mainActivity.getHomeFragment().notifyChannelChanged();
    }

    public void logIn() {
        if (mainActivity == null || mainActivity.getSettingsFragment() == null) return;
        // Nothing happens without a logged-in user, and the account view is updated before the
        // data is reloaded.
        if (LoginManager.instant().getUser() == null) return;
        mainActivity.getSettingsFragment().updateAccount();
        mainActivity.loadData();
    }

    public void updateChannel(boolean isSorted) {
        if (mainActivity == null || mainActivity.getHomeFragment() == null) return;
        // A sorted update re-sorts the home list with action 2 instead of only notifying a channel
        // change.
        if (isSorted) mainActivity.getHomeFragment().sortBy(2);
        else mainActivity.getHomeFragment().notifyChannelChanged();
    }

    public void updateRecent() {
        // Both the home and the preview fragment must exist; if either is missing, neither is
        // refreshed.
        if (mainActivity == null || mainActivity.getHomeFragment() == null || mainActivity.getPreviewFragment() == null) return;
        mainActivity.getHomeFragment().notifyRecentPreviewChanged();
        mainActivity.getPreviewFragment().update();

    }

    public void updateFavourite() {
        // In the same way, if the favourite or the preview fragment is missing, neither is
        // updated.
        if (mainActivity == null || mainActivity.getFavouriteFragment() == null || mainActivity.getPreviewFragment() == null) return;
        if (mainActivity.getFavouriteFragment() != null)
            mainActivity.getFavouriteFragment().update();
        if (mainActivity.getPreviewFragment() != null)
            mainActivity.getPreviewFragment().update();
    }

    public void reset() {
        if (mainActivity == null) return;
        // Visits fragment slots 0 to 2 and resets only those that are BaseFragment instances.
        for (int i = 0; i <3 ; i++) {
            if (mainActivity.getFragment(i) != null)
                if (mainActivity.getFragment(i) instanceof BaseFragment) mainActivity.getFragment(i).reset();
        }
    }

    public void updateAccount() {
        if (mainActivity == null) return;
        if (mainActivity.getSettingsFragment() != null)
            mainActivity.getSettingsFragment().updateAccount();
    }

    public void updateSettingAccount() {
        if (mainActivity == null || mainActivity.getSettingsFragment() == null) return;
        mainActivity.getSettingsFragment().updateAccount();
    }

    public void updatePreview() {
        if (mainActivity == null || mainActivity.getPreviewFragment() == null) return;
        mainActivity.getPreviewFragment().update();
    }
}
