/*
 * Base class for the app's main-screen fragments, declaring the hooks the host activity calls:
 * refresh, reset, selection, delete, back press, search focus, view-mode change, sorting, add and
 * touch dispatch. It saves and restores annotated fields through Icepick. Each lifecycle step is
 * logged with the class name and whether saved state was passed in.
 */
package com.vise.iptv.view.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vise.iptv.utils.CLog;
import com.vise.iptv.view.MainActivity;

import icepick.Icepick;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    public abstract void update();

    public abstract void reset();

    public abstract void clearSelection();

    /**
     * Receives a delegate that is called back when the deletion finishes; the returned flag is
     * left to each subclass.
     */
    public abstract boolean deleteObject(MainActivity.Delegate delegate);

    public abstract void onBackPress();

    public abstract boolean isSearching();

    public abstract boolean isSelecting();

    public abstract void onSearchFocus(boolean show);

    public abstract int changeItemView();

    public abstract List<Object> getSelectedObjects();

    public abstract void addClick();

    public abstract void sortBy(int type);

    /**
     * Returns the event, so the caller can keep dispatching it after the fragment has looked at
     * it.
     */
    public abstract MotionEvent dispatchTouchEvent(MotionEvent event);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields after super.onCreate, so a subclass's onCreate sees them already
        // filled in.
        Icepick.restoreInstanceState(this, savedInstanceState);
        CLog.i(this.getClass().getName(), "onCreate " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CLog.i(this.getClass().getName(), "onActivityCreated " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CLog.i(this.getClass().getName(), "onViewCreated  " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CLog.i(getClass().getName(), "onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.i(this.getClass().getName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        CLog.i(this.getClass().getName(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        CLog.i(this.getClass().getName(), "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the fields into the same bundle that onCreate later reads back, keeping the two
        // Icepick calls paired.
        Icepick.saveInstanceState(this, outState);
    }
}
