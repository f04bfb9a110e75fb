/*
 * Abstract fragment that restores and saves Icepick-annotated fields through the saved-instance
 * bundle and logs each lifecycle callback under the concrete class name. State is restored in
 * onCreate after the framework's own restore and written in onSaveInstanceState after the
 * framework's own save, so both sets of data share one bundle. The abstract methods declare the
 * operations each subclass must supply: refreshing, sorting by index, selecting, deleting,
 * searching, handling back presses and dispatching touches.
 */
package com.synerex.iptv.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.bridalio.util.CLog;
import com.synerex.iptv.view.MainActivity;

import icepick.Icepick;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreate must call super before reading annotated fields, or
        // those fields keep their defaults; on first creation the bundle is null.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // The log records whether the fragment is being recreated from saved state or created
        // fresh.
        CLog.i(getClass().getName(), "onCreate " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onPause() {
        super.onPause();
        CLog.i(getClass().getName(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.i(getClass().getName(), "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();

        CLog.i(getClass().getName(), "onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CLog.i(getClass().getName(), "onDestroyView");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        CLog.i(getClass().getName(), "onViewCreated  " + (savedInstance != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onActivityCreated(Bundle saveInstancedState) {
        super.onActivityCreated(saveInstancedState);
        CLog.i(getClass().getName(), "onActivityCreated " + (saveInstancedState != null ? "savedInstanceState not null" : "savedInstanceState null"));
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Runs after super so Icepick writes into the same bundle the framework has already filled
        // and later passes back to onCreate.
        Icepick.saveInstanceState(this, state);
    }

    public abstract void update();

    public abstract void addClick();

    public abstract int changeItemView();

    public abstract void sortBy(int index);

    public abstract void reset();

    public abstract void clearSelection();

    /**
     * Subclasses return a boolean result and receive the activity's delegate to work with during
     * deletion.
     */
    public abstract boolean deleteObject(MainActivity.Delegate delegate);

    public abstract List<Object> getSelectedObjects();

    public abstract boolean isSelecting();
    
    public abstract boolean isSearching();
    
    public abstract void onSearchFocus(boolean status);
    
    public abstract void onBackPress();
    
    public abstract MotionEvent dispatchTouchEvent(MotionEvent ev);
}
