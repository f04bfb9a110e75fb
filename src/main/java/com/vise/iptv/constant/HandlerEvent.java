/*
 * Integer codes for handler messages: one for a finished URL parse, one for showing a message.
 */
package com.vise.iptv.constant;

import np.NPFog;

public class HandlerEvent {
    public static final int PARSE_URL_DONE = NPFog.d(43472141);

    public static final int SHOW_MSG = NPFog.d(43472142);


}
