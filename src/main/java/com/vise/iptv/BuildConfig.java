package com.vise.iptv;

import np.NPFog;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.iptvplayer.android";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.1.5";
    public static final int VERSION_CODE = NPFog.d(43472145);
}
