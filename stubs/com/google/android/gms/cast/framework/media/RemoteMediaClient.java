// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The receiver buffers, fetches the media's URL (an HLS playlist: its segments too), then plays it (or holds it
     * paused), or goes idle on an error.
     */
    public void load(final MediaInfo info, final boolean autoplay) {
        mediaInfo = info;
        for (Listener l : listeners) l.onSendingRemoteMediaRequest();
        setStatus(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        new Thread(() -> {
            boolean ok = true;
            try {
                URL url = new URL(info.getContentId());
                String body = new String(fetch(url), StandardCharsets.UTF_8);
                if (body.startsWith("#EXTM3U"))
                    for (String line : body.split("\n"))
                        if (!line.trim().isEmpty() && !line.startsWith("#")) fetch(new URL(url, line.trim()));
            } catch (IOException e) {
                ok = false;
            }
            final boolean played = ok;
            mainHandler.post(() -> {
                if (mediaInfo != info) return;
                if (played)
                    setStatus(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
                else
                    setStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
            });
        }).start();
    }

    private static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    public void stop() {
        mediaInfo = null;
        setStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    private void setStatus(int state, int reason) {
        playerState = state;
        idleReason = reason;
        for (Listener l : listeners) l.onStatusUpdated();
    }
}
