/*
 * Declares an empty public class Utils with no fields or methods.
 */
package com.synerex.iptv.utils;

public class Utils {

}
