/*
 * Wraps android.widget.Toast so callers pass a resource id or text plus a duration. showToastDebug
 * shows text only while Device.bDebug is set.
 */
package com.vise.iptv.utils;

import android.content.Context;

import np.NPFog;

public class Toast {
	public static final int LONG = NPFog.d(43472142);
	public static final int SHORT = 0;

	public static void show(Context context, int resource, int length) {
		android.widget.Toast.makeText(context, resource, length).show();
	}

	public static void show(Context context, String text, int length) {
		android.widget.Toast.makeText(context, text, length).show();
	}

	public static void showToastDebug(Context context, String text){
		if (Device.bDebug){
			android.widget.Toast.makeText(context, text, 1).show();
		}
	}
}
