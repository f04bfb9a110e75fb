/*
 * Toolbar callbacks: one for title changes and one for button clicks, each receiving the view
 * involved.
 */
package com.synerex.iptv.interfaces;

import android.view.View;

public interface IToolbar {
    public interface setOnToolbarTitleChangeListener{
        void onChange(View view);
    }

    interface setOnToolbarButtonClickListener{
        void onToolbarClick(View view);
    }
}
