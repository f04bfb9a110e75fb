// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager;

    private CastContext(CastOptions options) {
        sessionManager = new SessionManager("Stand-in receiver (" + options.getReceiverApplicationId() + ")");
    }

    /** Builds the context from the OptionsProvider that the manifest names, as the host does. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                String provider = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
                OptionsProvider optionsProvider = (OptionsProvider) Class.forName(provider).newInstance();
                instance = new CastContext(optionsProvider.getCastOptions(context.getApplicationContext()));
            } catch (Exception e) {
                throw new IllegalStateException("No OptionsProvider in the manifest", e);
            }
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
