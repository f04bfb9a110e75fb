/*
 * Registers a broadcast receiver and returns the Intent that the registration gives back, choosing
 * between two registration calls by the result of zan.zaa().
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import okio.Okio$$ExternalSyntheticApiModelOutline0;

public final class zao extends ContextCompat {
    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // When zan.zaa() is true, the helper call receives a flag computed by calling zan.zaa()
        // again: 2 if it is still true, 0 otherwise. When it is false, the plain
        // Context.registerReceiver is used.
        return zan.zaa() ? Okio$$ExternalSyntheticApiModelOutline0.m(context, broadcastReceiver, intentFilter, true != zan.zaa() ? 0 : 2) : context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
