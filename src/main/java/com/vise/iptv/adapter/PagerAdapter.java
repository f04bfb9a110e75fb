/*
 * Serves four page fragments (home, preview, favourite, settings) to a ViewPager through
 * FragmentPagerAdapter. The constructor fills mFragmentList with four fields that are still null,
 * so the list only fixes the page count at four. getItem builds the real fragments on demand and
 * caches them in per-page fields. destroyItem clears those fields, and instantiateItem records the
 * tag the FragmentManager gave each page.
 */
package com.vise.iptv.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vise.iptv.utils.Log;
import com.vise.iptv.view.fragment.FavouriteFragment;
import com.vise.iptv.view.fragment.HomeFragment;
import com.vise.iptv.view.fragment.PreviewFragment;
import com.vise.iptv.view.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only for its size in getCount; every entry is null.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    HomeFragment homeFragment;
    PreviewFragment previewFragment;
    FavouriteFragment favouriteFragment;
    SettingsFragment settingsFragment;

    /**
     * Position of the previous getItem call; -1 means there was none yet, so the first call always
     * creates a fragment.
     */
    int lastItem = -1;
    /**
     * Maps each page position to the fragment tag captured in instantiateItem.
     */
    private Map<Integer, String> mFragmentTags = new HashMap<>();


    public PagerAdapter(FragmentManager fm) {
        super(fm);
        // The fragment fields have not been assigned yet, so each add stores null.
        mFragmentList.add(homeFragment);
        mFragmentList.add(previewFragment);
        mFragmentList.add(favouriteFragment);
        mFragmentList.add(settingsFragment);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i("destroyItem positon " + position);
        // After the superclass detaches the page, the cached field for that position is cleared;
        // positions above 3 clear nothing.
        super.destroyItem(container, position, object);
        if (position == 0) {
            homeFragment = null;
        } else if (position == 1) {
            previewFragment = null;
        } else if (position == 2) {
            favouriteFragment = null;
        } else if (position == 3) {
            settingsFragment = null;
        }
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("getItem: " + position);
        Fragment fragment;
        // A new fragment is created only when position differs from the previous call, so
        // back-to-back calls for the same position return the cached instance. For example, calls
        // for 0, 0, 1 create a HomeFragment, return that same one, then create a PreviewFragment.
        switch (position) {
            case 0:
                if (lastItem != position)
                    homeFragment = new HomeFragment();
                fragment = homeFragment;
                break;
            case 1:
                if (lastItem != position)
                    previewFragment = new PreviewFragment();
                fragment = previewFragment;
                break;
            case 2:
                if (lastItem != position)
                    favouriteFragment = new FavouriteFragment();
                fragment = favouriteFragment;
                break;
            case 3:
                if (lastItem != position)
                    settingsFragment = new SettingsFragment();
                fragment = settingsFragment;
                break;
            // Any position outside 0 to 3 is also served from the settings slot.
            default:
                if (lastItem != position)
                    settingsFragment = new SettingsFragment();
                fragment = settingsFragment;
                break;
        }
        lastItem = position;
        Log.i("Fragment:" + System.identityHashCode(fragment));
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_UNCHANGED keeps existing pages in place when the adapter is notified of data
        // changes.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reattaches a fragment the FragmentManager already holds or calls
        // getItem to create one.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Log.i("instantiateItem: " + container.getClass().getName());
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            // The tag is the one the FragmentManager assigned when the superclass added the
            // fragment.
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }
}
