/*
 * Wraps the Cast framework in a singleton that is created on first request. init registers it as a
 * session listener on the shared CastContext. The session callbacks then record or clear the
 * current CastSession and notify an optional delegate. playMedia builds a live-stream MediaInfo
 * from a MediaItem and loads it through the session's RemoteMediaClient, and the controller
 * listens to that client, turning its status updates into delegate state-change or disconnect
 * calls. init must run before setMediaRouteButton can show the button, and a session must have
 * started or resumed before playMedia can cast.
 */
package com.synerex.iptv.libchromecast;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

public class ChromecastController implements SessionManagerListener<CastSession>, RemoteMediaClient.Listener {
    /**
     * The single instance returned by sharedInstant; it is created on the first request and reused
     * afterwards.
     */
    private static ChromecastController instant = null;
    /**
     * Optional listener; each place that calls it checks it for null first, so it may be left
     * unset.
     */
    private ChromecastControllerDelegate delegate;

    public static ChromecastController sharedInstant() {
        if (instant == null) {
            instant = new ChromecastController();
        }
        return instant;
    }

    /**
     * Stays null when Play services are unavailable, or when getting the shared CastContext throws
     * in init; setMediaRouteButton hides the button in that case.
     */
    private CastContext castContext;
    /**
     * Set when a session starts or resumes and cleared on disconnect; playMedia,
     * isApplicationConnected and getChromecastDeviceName read it.
     */
    private CastSession castSession;

    /**
     * Client of the session that playMedia last used. This controller is registered as its
     * listener while it is held. It is null before the first cast and after a disconnect or
     * destroy.
     */
    public RemoteMediaClient remoteMediaClient;
    private String tag = ChromecastController.class.getName();

    public interface ChromecastControllerDelegate {
        void onChromecastStateChanged(int state, String message);

        void onChromecastDisconnected(String message);

        void onChromecastConnected();

    }

    /**
     * True only when Play services reports SUCCESS; any other status, such as missing or outdated
     * services, gives false.
     */
    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing without Play services. An exception is printed and swallowed; if it came from
     * getSharedInstance, castContext stays null and no session events will arrive.
     */
    public void init(Activity activity) {
        if (isGooglePlayServicesAvailable(activity)) {
            try {
                castContext = CastContext.getSharedInstance(activity);
                castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows and wires the cast button only after a successful init. Otherwise the button is made
     * INVISIBLE, so it keeps its layout space. A null button is ignored.
     */
    public void setMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        if (mediaRouteButton == null) return;
        if (castContext != null) {
            mediaRouteButton.setVisibility(View.VISIBLE);
            CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton);
        } else {
            mediaRouteButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setDelegate(ChromecastControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public ChromecastControllerDelegate getDelegate() {
        return delegate;
    }

    /**
     * Shared by session start and resume: it stores the session so playMedia can use it, then
     * tells the delegate.
     */
    private void onApplicationConnected(CastSession session) {
        Log.i(tag, "onApplicationConnected");
        castSession = session;
        if (delegate != null) {
            delegate.onChromecastConnected();
        }
    }

    /**
     * Falls back to the literal "Unknown" when no session is held.
     */
    public String getChromecastDeviceName(){
        if(castSession != null){
            return castSession.getCastDevice().getFriendlyName();
        }
        return "Unknown";
    }

    /**
     * Drops the session and unregisters from the media client so its status updates stop reaching
     * this controller, then reports a disconnect with a null message.
     */
    private void onApplicationDisconnected() {
        Log.i(tag, "onApplicationDisconnected");
        castSession = null;
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient = null;
        }
        if (delegate != null) {
            delegate.onChromecastDisconnected(null);
        }
    }

    /**
     * Asks the receiver to stop playback; the session and the listener registration stay as they
     * are.
     */
    public void stop() {
        Log.i(tag, "stop");
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Detaches from the media client but keeps the session, so a later playMedia fetches the
     * client again and registers again.
     */
    public void destroy() {
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient = null;
        }
    }

    /**
     * Reports IDLE when no media client is held, so callers get the same value before any cast and
     * after a disconnect.
     */
    public int getPlayerState() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.getPlayerState();
        }
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    /**
     * get state of remoteMediaClient
     *
     * @return "IDLE", "CASTING", "BUFFERING" or "UNKNOWN"
     */
    public String getFriendlyState() {
        int playerState = getPlayerState();
        // Only idle, playing and buffering have names; paused and any other state fall through, so
        // PLAYER_STATE_PAUSED gives "UNKNOWN".
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_IDLE:
                return "IDLE";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "CASTING";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "BUFFERING";
        }
        return "UNKNOWN";
    }

    /**
     * Returns null when loading has started and an error text otherwise, so callers must test for
     * null rather than catch exceptions.
     */
    public String playMedia(MediaItem mediaItem) {
        if (castSession == null) {
            return "Failed to cast. The cast session has not been established";
        }
        // A session that is held but no longer connected is cleared here, which also notifies the
        // delegate, before the failure text is returned.
        if (!castSession.isConnected()) {
            onApplicationDisconnected();
            return "Failed to cast. The cast session has not been connected";
        }

        // Unregisters from the previously held client first, so repeated casts do not leave the
        // controller registered on an old client.
        if (remoteMediaClient != null) remoteMediaClient.removeListener(this);
        remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return "Failed to cast [No Remote Media Client]";
        }
        remoteMediaClient.addListener(this);

        // Metadata is always tagged as a movie and the stream type below is always live; title,
        // subtitle and studio are copied from the item.
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaItem.getSubtitle());
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaItem.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, mediaItem.getStudio());
        mediaMetadata.addImage(new WebImage(Uri.parse(mediaItem.getImage())));
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaItem.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType(mediaItem.getMime())
                .setMetadata(mediaMetadata)
                .build();
        Log.i(tag, "play: " + mediaItem.getUrl() + " mime: " + mediaItem.getMime());
        // Autoplay is true, so playback begins once the receiver loads the media; progress and
        // errors then reach the delegate through onStatusUpdated.
        remoteMediaClient.load(mediaInfo, true);
        return null;    // return == null => started cast
    }

    /**
     * Needs both a held session and a live connection; a session that is still held after its
     * connection dropped gives false.
     */
    public boolean isApplicationConnected() {
        return castSession != null && castSession.isConnected();
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        onApplicationDisconnected();
    }

    /**
     * Ending, starting, suspended, resuming and resume-failed events are ignored; only started,
     * resumed, start-failed and ended change state.
     */
    @Override
    public void onSessionEnding(CastSession session) {

    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionStarting(CastSession session) {

    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {

    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        onApplicationDisconnected();
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {

    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {

    }

    /**
     * Among the media client callbacks only onStatusUpdated does anything; the others here are
     * empty.
     */
    @Override
    public void onAdBreakStatusUpdated() {

    }

    @Override
    public void onMetadataUpdated() {

    }

    @Override
    public void onPreloadStatusUpdated() {

    }

    @Override
    public void onQueueStatusUpdated() {

    }

    @Override
    public void onSendingRemoteMediaRequest() {

    }

    /**
     * Turns each client status update into a delegate call. An idle player whose idle reason is
     * ERROR gives "Failed to cast", and every other state passes a null message. With no client
     * held, the update is reported as a disconnect.
     */
    @Override
    public void onStatusUpdated() {
        String error = null;
        if (remoteMediaClient != null) {
            switch (remoteMediaClient.getPlayerState()) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_ERROR) {
                        error = "Failed to cast";
                    }
                    break;
            }
            if (delegate != null) {
                // Passes the raw MediaStatus player state, not the text from getFriendlyState.
                delegate.onChromecastStateChanged(remoteMediaClient.getPlayerState(), error);
            }
        } else {
            if(delegate != null) {
                delegate.onChromecastDisconnected(null);
            }
        }
    }
}
