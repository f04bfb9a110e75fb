/*
 * Wraps Android's Toast so callers build and display a message in one call, from literal text or a
 * string resource id, with duration given as SHORT or LONG.
 */
package com.synerex.iptv.utils;

import android.content.Context;

public class Toast {
    public static final int SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LONG = android.widget.Toast.LENGTH_LONG;

    public static void show(Context context , String text , int type) {
        android.widget.Toast toast = android.widget.Toast.makeText(context,text,type);
        toast.show();
    }

    public static void show(Context context , int resId , int type) {
        android.widget.Toast toast = android.widget.Toast.makeText(context,resId,type);
        toast.show();
    }

    public static void showToastDebug(Context context , String text) {
        // Debug toasts appear only when Device.bDebug is set, and always use the long duration.
        if (!Device.bDebug) return;

        android.widget.Toast toast = android.widget.Toast.makeText(context,text,android.widget.Toast.LENGTH_LONG);
        toast.show();
    }
}
