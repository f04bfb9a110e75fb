/*
 * One callback reporting which view in a menu bar was clicked.
 */
package com.vise.iptv.interfaces;

import android.view.View;

public interface IMenuBar {
    interface OnMenubarClickListener{
        void onMenubarClick(View view);
    }

}
