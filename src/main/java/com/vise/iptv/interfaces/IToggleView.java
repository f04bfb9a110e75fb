/*
 * Callback fired with a ToggleView and its boolean on/off state.
 */
package com.vise.iptv.interfaces;

import com.vise.iptv.view.control.ToggleView;

public interface IToggleView {
    interface setOnStateChangeListener {
        void onStateChange(ToggleView view, boolean state);
    }
}
