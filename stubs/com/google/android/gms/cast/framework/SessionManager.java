// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SessionManager {
    private final Set<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArraySet<>();
    private final String receiverName;
    private CastSession session;

    SessionManager(String receiverName) {
        this.receiverName = receiverName;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    /** The route chooser's answer: connects to the one receiver, or disconnects from it when connected. */
    public void chooseRoute() {
        if (session == null) {
            session = new CastSession(new CastDevice(receiverName));
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarting(session);
            session.connected = true;
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarted(session, String.valueOf(session.hashCode()));
        } else {
            CastSession ended = session;
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnding(ended);
            ended.getRemoteMediaClient().stop();
            ended.connected = false;
            session = null;
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnded(ended, 0);
        }
    }
}
