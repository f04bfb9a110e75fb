/*
 * Callback that receives a ToggleView and its new on or off state.
 */
package com.synerex.iptv.interfaces;

import com.synerex.iptv.view.control.ToggleView;

public interface IToggleView {
    interface setOnStateChangeListener{
        void onStateChange(ToggleView view, boolean on);
    }
}
