/*
 * Routes refresh requests from anywhere in the app to the fragments of one MainActivity, through a
 * lazily created shared instance. The activity or a ChannelFragment registers with addFragment and
 * unregisters with removeFragment. Each update method fetches the fragments it needs through the
 * activity's getters and returns early when the activity or a needed fragment is null, so callers
 * never have to check whether the screen exists.
 */
package com.synerex.iptv.view.fragment;

import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.view.MainActivity;

/**
 * Shared hub that forwards refresh requests to the registered MainActivity's fragments. Every
 * method does nothing until addFragment has supplied a MainActivity, or once it is destroyed.
 */
public class FragmentControl {

    /**
     * Created on the first call to instant(); its fields outlive any single activity until
     * removeFragment clears them.
     */
    static FragmentControl instant;
    MainActivity mainActivity;
    /**
     * Set and cleared only through addFragment and removeFragment.
     */
    ChannelFragment channelFragment;

    public static FragmentControl instant() {
        if (instant == null) {
            instant = new FragmentControl();
        }
        return instant;
    }

    /**
     * Objects that are neither a MainActivity nor a ChannelFragment are ignored. A second
     * registration of the same type replaces the first, which is why removeFragment compares by
     * identity.
     */
    public void addFragment(Object object) {
        if (object instanceof MainActivity) {
            mainActivity = (MainActivity) object;
        } else if (object instanceof ChannelFragment) {
            this.channelFragment = (ChannelFragment) object;
        }
    }

    /**
     * Called as the registered activity or fragment is destroyed, so the shared instance does not
     * keep it. A newer registration that already replaced it stays.
     */
    public void removeFragment(Object object) {
        if (object == mainActivity) {
            mainActivity = null;
        } else if (object == channelFragment) {
            channelFragment = null;
        }
    }

    public void updateRecent() {

        // The fragments are checked together, so if either getter returns null, neither fragment
        // is refreshed.
        if (mainActivity == null || mainActivity.getHomeFragment() == null ||
                mainActivity.getPreviewFragment() == null) return;

        mainActivity.getHomeFragment().notifyRecentChanged();
        mainActivity.getPreviewFragment().update();
    }

    public void logIn() {
        if (mainActivity == null || mainActivity.getSettingsFragment() == null) return;
        // Without a logged-in user, both the account refresh and the data reload are skipped, so
        // calling this before LoginManager holds a user has no effect.
        if (LoginManager.instant().getUser() == null) return;
        mainActivity.getSettingsFragment().updateAccount();
        mainActivity.loadData();
    }

    public void updateSettingAccount(){
        if (mainActivity == null || mainActivity.getSettingsFragment() == null) return;
        mainActivity.getSettingsFragment().updateAccount();
    }

    public void updateFavourite() {
        if (mainActivity == null || mainActivity.getFavouriteFragment() == null ||
                mainActivity.getPreviewFragment() == null) return;
        if (mainActivity.getFavouriteFragment() != null) {
            mainActivity.getFavouriteFragment().update();
        }
        if (mainActivity.getPreviewFragment() != null) {
            mainActivity.getPreviewFragment().update();
        }

    }

    public void updateChannel(boolean isUpdateList) {
        if (mainActivity == null || mainActivity.getHomeFragment() == null) return;
        // With true the home list is re-sorted through sortBy(2); otherwise it is only notified
        // that channels changed.
        if (isUpdateList)
            mainActivity.getHomeFragment().sortBy(2);
        else mainActivity.getHomeFragment().notifyChannelChanged();
    }

    public void updatePlaylist(boolean isUpdateScreen) {
        if (mainActivity == null || mainActivity.getHomeFragment() == null) return;
        Log.i("on notify changed");
        mainActivity.getHomeFragment().notifyPlaylistChanged();
        // The playlist change is always notified; the channel refresh is added only when
        // isUpdateScreen is true.
        if (isUpdateScreen) mainActivity.getHomeFragment().notifyChannelChanged();
    }

    public void reset() {
        if (mainActivity == null) return;

        // Visits fragment slots 0 to 2 and resets only those that are BaseFragment instances; null
        // slots fail the check and are skipped.
        for (int i = 0; i < 3; i++) {
            if (mainActivity.getFragment(i) != null && mainActivity.getFragment(i) instanceof BaseFragment) {
                ((BaseFragment) mainActivity.getFragment(i)).reset();
            }
        }
    }

    public void updateAccount() {
        if (mainActivity == null) return;

        if (mainActivity.getSettingsFragment() != null) {
            ((SettingsFragment) mainActivity.getSettingsFragment()).updateAccount();
        }
    }

    public void updatePreview() {
        if (mainActivity == null || mainActivity.getPreviewFragment() == null) return;
        mainActivity.getPreviewFragment().update();
    }
}
