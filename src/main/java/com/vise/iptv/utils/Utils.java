/*
 * Declares an empty public class with no fields or methods.
 */
package com.vise.iptv.utils;

public class Utils {
}
