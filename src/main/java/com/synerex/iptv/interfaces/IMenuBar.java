/*
 * Callback for clicks on a menu bar; it receives the clicked view.
 */
package com.synerex.iptv.interfaces;

import android.view.View;

public interface IMenuBar {

    interface OnMenubarClickListener{
        void onMenubarClick(View view);
    }
}
