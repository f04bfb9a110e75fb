/*
 * Thin static wrappers that pass straight to the platform's overlay-permission check and to HTML
 * parsing with flags, so callers reach both from one place.
 */
package com.vise.iptv.view;

import android.content.Context;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;

public final class ApiCompat {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
}
