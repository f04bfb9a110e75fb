/*
 * Drives a LiveStreamPlayer for PlaybackActivity. It creates the player sized to the video, starts
 * channel URLs, toggles pause and stops playback. It reacts to engine state and failure callbacks
 * by closing the activity. initLiveMedia must run before any other player call, because
 * detachView, getStreamInfo, pause, play and stop all use the player it creates.
 */
package com.vise.iptv.presenter;

import android.util.Log;
import android.widget.Toast;

import com.iptvplayer.android.R;
import com.bridalio.engine.StreamInfo;
import com.bridalio.view.LiveStreamPlayer;
import com.vise.iptv.interfaces.Presenters;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.PlaybackActivity;

public class PlaybackPresenter implements Presenters<PlaybackActivity> {

    private LiveStreamPlayer liveStreamPlayer;

    PlaybackActivity view;

    /**
     * Set to true when the engine reports the playing state; this class does not clear it.
     */
    boolean bChannelPlaying = false;

    @Override
    public void attachView(PlaybackActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        liveStreamPlayer.onDestroy();
        view = null;
    }

    public LiveStreamPlayer getLiveStreamPlayer() {
        return liveStreamPlayer;
    }

    public StreamInfo getStreamInfo() {
        return liveStreamPlayer.getStreamInfo();
    }

    @Override
    public PlaybackActivity getView() {
        return view;
    }

    /**
     * The connection timeout comes from shared preference "106", with a default of 120. The result
     * is cast to Integer, so a stored value must be an int.
     */
    public void initLiveMedia(int videoWidth, int videoHeight) {
        liveStreamPlayer = new LiveStreamPlayer(getView(), videoWidth, videoHeight, true, 0, true, false);
        liveStreamPlayer.setId(R.id.livestreamplayerid);
        liveStreamPlayer.setPassthrough(false);
        int timeout = (Integer) Tools.getSharedPreferences(getView(), "106", 120);
        liveStreamPlayer.setConnectionTimeout(timeout);
    }

    public boolean isChannelPlaying() {
        return bChannelPlaying;
    }

    /**
     * Closes the activity only when errText is non-null.
     */
    public void onFailed(int errCode, String errText) {
        if (errText != null) {
            getView().finish();
        }
    }

    // Engine states: 0 idle, 1 connecting, 2 playing, 3 stopping
    public void onStateChange(final int newState, String Text) {
        switch (newState) {
            case 0:
                Log.i("", "EngineState: IDLE");
                // Keeps the activity open when the state is idle but the player still has a next
                // command pending, or when no view is attached.
                if (liveStreamPlayer.getNextCommand() != null || getView() == null) {
                    break;
                }

                // Only the exact text "eof file" is shown as a toast before the activity closes.
                if (Text != null && !Text.equals("") && Text.equals("eof file")) {
                    Toast.makeText(getView(), Text, Toast.LENGTH_SHORT).show();
                }

                getView().finish();
                break;
            case 1:
                Log.i("", "EngineState: Connecting");
                break;
            case 2:
                bChannelPlaying = true;
                Log.i("", "EngineState: Playing");
                break;
            case 3:
                Log.i("", "EngineState:Stopping");
                break;
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Returns the state before the toggle: true means the player was paused and is now resumed,
     * and false means it was playing and is now paused.
     */
    public boolean pause() {
        boolean isPause = liveStreamPlayer.isPausing();
        liveStreamPlayer.getEngine().setPauseEngine(!isPause);
        return isPause;
    }

    public void play(Channel channel) {
        // Channel id "-1" plays with command 0 and any other id with command 1; the id must not be
        // null.
        int command = !channel.getId().equals("-1") ? 1 : 0;
        liveStreamPlayer.play(channel.getUrl(), command);
    }

    /**
     * Returns false without acting when the player reports that it cannot stop.
     */
    public boolean stop() {
        if (liveStreamPlayer.canStop()) {
            liveStreamPlayer.stop();
            return true;
        }
        return false;
    }

}
