/*
 * Lists integer error codes: network, stream, video and audio codec failures, end of file, Wi-Fi
 * required, connection timeout, recording, invalid hardware decoder and two authentication cases,
 * plus NONE and OTHER. Like the other code sets, each value comes from NPFog.d at initialization.
 */
package com.bridalio.core;

import np.NPFog;

public interface Error {
    public static final int NETWORK = NPFog.d(43472137);
    public static final int STREAM = NPFog.d(43472140);
    public static final int VIDEOCODEC = NPFog.d(43472138);
    public static final int AUDIOCODEC = NPFog.d(43472139);
    public static final int EOF = NPFog.d(43472141);
    public static final int WIFIREQUIRED = NPFog.d(43472136);
    public static final int CONNECTIONTIMEOUT = NPFog.d(43472142);
    public static final int RECORD = NPFog.d(43472134);
    public static final int NONE = NPFog.d(43472143);
    public static final int OTHER = NPFog.d(43472131);
    public static final int HARDWARE_DECODER_INVALID = NPFog.d(43472130);
    public static final int AUTHENTICATION_REQUIRED = NPFog.d(43472133);
    public static final int AUTHENTICATION_FAILED = NPFog.d(43472132);
}
