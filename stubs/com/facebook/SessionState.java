// Stand-in for Facebook SDK 3's com.facebook.SessionState (Facebook sign-in is a sign-in service, not rebuilt).
package com.facebook;

public enum SessionState {
    CREATED, OPENED
}
