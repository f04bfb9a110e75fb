/*
 * Wraps the Cast framework in one lazily created instance that tracks a single cast session and
 * sends live streams to it. init must run first. It registers the controller as a session listener
 * only when Google Play services report success, and setMediaRouteButton hides the button if that
 * never happened. Session start or resume stores the CastSession; session end or a failed start
 * clears it along with the RemoteMediaClient. playMedia registers the controller on the session's
 * media client and loads the item. Later status updates go to a single delegate as state changes
 * or disconnects.
 */
package com.vise.iptv.libchromecast;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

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
     * The single instance returned by sharedInstant, created on its first call.
     */
    private static ChromecastController instant;
    /**
     * Set by playMedia and cleared on disconnect or destroy; while it is set, this controller is
     * registered as its listener.
     */
    public RemoteMediaClient remoteMediaClient;
    private String tag = ChromecastController.class.getName();
    private CastContext castContext;
    /**
     * Non-null from a session start or resume until that session ends or a start fails.
     */
    private CastSession castSession;
    /**
     * Only one delegate is held; setDelegate replaces any earlier one, and each callback is
     * skipped while it is null.
     */
    private ChromecastControllerDelegate delegate;

    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS, such as missing or outdated services, counts as
        // unavailable.
        int status = apiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    private void onApplicationConnected(CastSession castSession) {
        Log.i(tag, "onApplicationConnected");
        this.castSession = castSession;
        if (delegate != null) delegate.onChromecastConnected();
    }

    private void onApplicationDisconnected() {
        Log.i(tag, "onApplicationDisconnected");
        // The listener is removed before the client is dropped, so status updates from the old
        // client no longer reach this controller.
        this.castSession = null;
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient = null;
        }
        // Disconnects are reported with a null error message.
        if (delegate != null) delegate.onChromecastDisconnected(null);
    }

    public static ChromecastController sharedInstant() {
        if (instant == null) instant = new ChromecastController();
        return instant;
    }

    /**
     * Detaches from the media client only; the stored session and the session-manager registration
     * stay in place.
     */
    public void destroy() {
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient = null;
        }
    }

    public String getChromecastDeviceName() {
        // Without a session, the fixed text Unknown is returned instead of a device name.
        if (castSession != null)
            return castSession.getCastDevice().getFriendlyName();
        return "Unknown";
    }

    public String getFriendlyState() {
        // Labels only idle, playing and buffering; paused and every other state become UNKNOWN,
        // and with no media client getPlayerState reports IDLE.
        int state = getPlayerState();
        if (state == MediaStatus.PLAYER_STATE_IDLE) return "IDLE";
        if (state == MediaStatus.PLAYER_STATE_PLAYING) return "CASTING";
        if (state == MediaStatus.PLAYER_STATE_BUFFERING) return "BUFFERING";
        return "UNKNOWN";
    }

    public int getPlayerState() {
        if (remoteMediaClient != null)
            return remoteMediaClient.getPlayerState();
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public void init(Activity activity) {

        if (isGooglePlayServicesAvailable(activity)) {
            try {
                // If getSharedInstance throws, the exception is printed and castContext stays
                // null, which setMediaRouteButton treats as casting being unavailable.
                castContext = CastContext.getSharedInstance(activity);
                castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isApplicationConnected() {
        // Requires a live connection, not just a stored session object.
        return (castSession != null && castSession.isConnected());
    }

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

    @Override
    public void onSessionEnded(CastSession session, int error) {
        onApplicationDisconnected();
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    /**
     * A failed resume is ignored, so any stored session is left as it was.
     */
    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        onApplicationDisconnected();
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }

    @Override
    public void onStatusUpdated() {
        if (remoteMediaClient != null) {
            String message = null;
            // An idle player whose idle reason is ERROR is the only case that carries a message.
            // For example, a stream that fails to load arrives as IDLE with IDLE_REASON_ERROR and
            // yields "Failed to cast", while playing or buffering pass a null message.
            if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                    remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_ERROR) {
                message = "Failed to cast";
            }

            if (delegate != null) delegate.onChromecastStateChanged(remoteMediaClient.getPlayerState(), message);
        } else {
            // With no media client, any status update is reported as a disconnect.
            if (delegate != null) delegate.onChromecastDisconnected(null);
        }
    }

    /**
     * Returns null on success, or an error text naming the step that failed; a session that exists
     * but is no longer connected is also cleared here.
     */
    public String playMedia(MediaItem item) {
        if (castSession == null)
            return "Failed to cast. The cast session has not been established";

        if (!castSession.isConnected()) {
            onApplicationDisconnected();
            return "Failed to cast. The cast session has not been connected";
        }

        // The listener is taken off any previous client before the session's current client is
        // fetched, so this controller is not registered twice.
        if (remoteMediaClient != null) remoteMediaClient.removeListener(this);
        remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return "Failed to cast [No Remote Media Client]";
        }
        remoteMediaClient.addListener(this);

        // Title, subtitle, studio and one image URI are attached for the receiver to show.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, item.getSubtitle());
        metadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
        metadata.putString(MediaMetadata.KEY_STUDIO, item.getStudio());
        metadata.addImage(new WebImage(Uri.parse(item.getImage())));


        // Every item is sent as a live stream, with the item's MIME type as its content type.
        MediaInfo mediaInfo = new MediaInfo.Builder(item.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType(item.getMime())
                .setMetadata(metadata)
                .build();

        Log.i(tag, "play: " + item.getUrl() + " mime: " + item.getMime());
        // true starts playback once loading finishes; the outcome arrives later through
        // onStatusUpdated, not through this method's return value.
        remoteMediaClient.load(mediaInfo, true);
        return null;
    }

    public void setDelegate(ChromecastControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public ChromecastControllerDelegate getDelegate() {
        return delegate;
    }

    public void setMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {

        if (mediaRouteButton == null) return;
        // castContext is set only after init obtained the shared Cast context, so the button shows
        // only then; INVISIBLE keeps its layout space.
        if (castContext != null) {
            mediaRouteButton.setVisibility(View.VISIBLE);
            CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton);
        } else {
            mediaRouteButton.setVisibility(View.INVISIBLE);
        }
    }

    public void stop() {
        Log.i(tag, "stop");
        // Stops remote playback but keeps the session and the listener registration.
        if (remoteMediaClient != null) remoteMediaClient.stop();
    }


    /**
     * Callbacks from the controller: connection, disconnection with an error text (null from both
     * call sites in this class), and player state changes with an optional message.
     */
    public interface ChromecastControllerDelegate {
        void onChromecastConnected();

        void onChromecastDisconnected(String err);

        void onChromecastStateChanged(int playerState, String err);
    }
}
