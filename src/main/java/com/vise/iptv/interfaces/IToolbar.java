/*
 * Toolbar callbacks: one for a button click, one for a title change, each receiving the view
 * involved.
 */
package com.vise.iptv.interfaces;

import android.view.View;

public interface IToolbar {
    interface setOnToolbarButtonClickListener{
        void onToolbarClick(View button);
    }
    interface setOnToolbarTitleChangeListener{
        void onChange(View title);
    }

}
