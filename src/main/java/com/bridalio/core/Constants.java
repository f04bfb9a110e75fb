/*
 * Groups shared integer codes in one interface: three screen-adjust modes, six engine states and
 * three decoding modes. Each value is computed by NPFog.d when the interface is initialized, not
 * written as a literal, so compare against these names rather than against numbers.
 */
package com.bridalio.core;

import np.NPFog;

public interface Constants {
    public static final int ADJUST_CROP = NPFog.d(43472142);
    public static final int ADJUST_FIT_TO_SCREEN = NPFog.d(43472141);
    public static final int ADJUST_FULL_SCREEN = NPFog.d(43472143);
    public static final int ENGINE_BUFFERING = NPFog.d(43472139);
    public static final int ENGINE_CONNECTING = NPFog.d(43472142);
    public static final int ENGINE_IDLE = NPFog.d(43472143);
    public static final int ENGINE_PLAYING = NPFog.d(43472141);
    public static final int ENGINE_SEARCHING_FOR_STREAM = NPFog.d(43472137);
    public static final int ENGINE_STOPPING = NPFog.d(43472140);
    public static final int DECODING_HARDWARE = NPFog.d(43472143);
    public static final int DECODING_SOFTWARE_PLUS = NPFog.d(43472142);
    public static final int DECODING_SOFTWARE = NPFog.d(43472141);
}
