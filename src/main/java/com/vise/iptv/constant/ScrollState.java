/*
 * Scroll direction reported when a touch ends: stopped, up or down.
 */
package com.vise.iptv.constant;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
