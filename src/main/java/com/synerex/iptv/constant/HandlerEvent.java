/*
 * Integer constants for two events: showing a message and finished URL parsing.
 */
package com.synerex.iptv.constant;

public class HandlerEvent {
    final public static int SHOW_MSG = 1;
    final public static int PARSE_URL_DONE = 2;
}
