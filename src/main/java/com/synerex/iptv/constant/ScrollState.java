package com.synerex.iptv.constant;

public enum ScrollState
{
    /**
     * to be used when scroll does NOT change
     */
    STOP,
    /**
     * to be used when scrolled up
     */
    UP,
    /**
     * to be used when scrolled down
     */
    DOWN
}
