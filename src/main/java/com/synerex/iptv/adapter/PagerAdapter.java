/*
 * Serves four ViewPager pages: home, preview, favourite and settings. getCount is the size of
 * mFragmentList, whose four entries matter only for that count. getItem creates or reuses a
 * fragment held in one field per page, and destroyItem clears that field. instantiateItem records
 * the tag FragmentManager gave each page. getItemPosition returning POSITION_NONE makes ViewPager
 * treat every page as changed on notifyDataSetChanged.
 */
package com.synerex.iptv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.synerex.iptv.utils.Log;
import com.synerex.iptv.view.fragment.FavouriteFragment;
import com.synerex.iptv.view.fragment.HomeFragment;
import com.synerex.iptv.view.fragment.PreviewFragment;
import com.synerex.iptv.view.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerAdapter extends FragmentPagerAdapter{
    HomeFragment homeFragment;
    PreviewFragment previewFragment;
    FavouriteFragment favouriteFragment;
    SettingsFragment settingsFragment;

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);

        // The four fields are still null here, so the list receives four null entries.
        mFragmentList.add(homeFragment);
        mFragmentList.add(previewFragment);
        mFragmentList.add(favouriteFragment);
        mFragmentList.add(settingsFragment);

    }

    @Override
    public Fragment getItem(int position) {
        Log.i("getItem: "+position);
        Fragment fragment = null;
        switch (position){
            case 0:{
                // A fresh fragment is built unless the previous getItem call was for the same
                // position; getItem(0), getItem(1), getItem(0) creates a new HomeFragment on the
                // third call, while two calls for 0 in a row return the same one.
                if (lastItem!=position) {
                    homeFragment = new HomeFragment();
                }
                fragment =homeFragment;
            }
            break;
            case 1:{
                if (lastItem!=position) {
                    previewFragment = new PreviewFragment();
                }
                fragment =previewFragment;
            }
            break;
            case 2:{
                if (lastItem!=position) {
                    favouriteFragment = new FavouriteFragment();
                }
                fragment =favouriteFragment;
            }
            break;
            // Covers position 3 and any other value.
            default:{
                if (lastItem!=position) {
                    settingsFragment = new SettingsFragment();
                }
                fragment =settingsFragment;
            }
        }
        // Starting at -1, lastItem makes the first call always create a fragment.
        lastItem = position;
        Log.i("Fragment:"+System.identityHashCode(fragment));
        return fragment;
    }

    int lastItem = -1;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i("destroyItem positon "+position);
        super.destroyItem(container, position, object);

        // Positions outside 0 to 3 leave every field untouched.
        if (position==0){
            homeFragment = null;
        }else if (position==1){
            previewFragment = null;
        }else if (position==2){
            favouriteFragment =null ;
        } else if (position==3){
            settingsFragment =null;
        }

    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    private Map<Integer, String> mFragmentTags = new HashMap<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already held by FragmentManager under its generated tag
        // and calls getItem only when none exists.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Log.i("instantiateItem: " + container.getClass().getName());
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            // Each new instantiation of a position overwrites its recorded tag.
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
