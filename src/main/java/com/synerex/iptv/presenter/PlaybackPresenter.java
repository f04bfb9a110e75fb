/*
 * Owns a LiveStreamPlayer for the playback activity and turns its playback controls and engine
 * callbacks into activity actions. initLiveMedia must run after attachView and before any other
 * player call, because it builds the player from the attached activity and every control method
 * uses that player. Engine state changes arrive through onStateChange, which records when playback
 * starts and closes the activity once the engine goes idle with nothing queued.
 */
package com.synerex.iptv.presenter;

import android.util.Log;
import android.widget.Toast;

import com.bridalio.engine.StreamInfo;
import com.bridalio.view.LiveStreamPlayer;
import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.Presenters;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.PlaybackActivity;

public class PlaybackPresenter implements Presenters<PlaybackActivity> {
    PlaybackActivity view;
    private LiveStreamPlayer liveStreamPlayer;

    boolean bChannelPlaying=false;

    public boolean isChannelPlaying() {
        return bChannelPlaying;
    }


    public LiveStreamPlayer getLiveStreamPlayer() {
        return liveStreamPlayer;
    }

    public void initLiveMedia(int left, int top) {
        liveStreamPlayer = new LiveStreamPlayer(getView(),
              left,
                top, false, 0, true, false);
        liveStreamPlayer.setId(R.id.livestreamplayerid);
        liveStreamPlayer.setPassthrough(false);
        // "106" is the stored connection timeout setting
        liveStreamPlayer.setConnectionTimeout((Integer)Tools.getSharedPreferences(getView(), "106",120));
    }


    @Override
    public void attachView(PlaybackActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        liveStreamPlayer.onDestroy();
        view = null;
    }

    @Override
    public PlaybackActivity getView() {
        return view;
    }

    @Override
    public void onStop() {

    }

    public void play(Channel channel) {
        // A channel whose id is "-1" is played with mode 0, and every other channel with mode 1.
        liveStreamPlayer.play(channel.getUrl(), channel.getId().equals("-1") ? 0 : 1);
    }

    /**
     * @return boolean is pausing
     */
    public boolean pause() {
        // Toggles the engine's pause state and returns the state before the toggle, so true means
        // playback was paused and is now resuming.
        boolean isPausing = liveStreamPlayer.isPausing();
        liveStreamPlayer.getEngine().setPauseEngine(!isPausing);

        return isPausing;
    }

    /**
     * @return boolean can stop
     */
    public boolean stop() {
        boolean can = liveStreamPlayer.canStop();
        if (can) {
            liveStreamPlayer.stop();
        }
        return can;
    }

    public StreamInfo getStreamInfo() {
        return liveStreamPlayer.getStreamInfo();
    }

    public void onFailed(int code, String message) {
        // The code is ignored: any non-null message closes the activity, while a null message
        // leaves it open.
        if (message != null) {
            getView().finish();
        }
    }

    public void onStateChange(int state, String message) {
        switch (state) {
            case 1:
                Log.i("", "EngineState: Connecting");
                break;
            case 2:
                bChannelPlaying = true;
                Log.i("", "EngineState: Playing");
                break;
            case 0:
                Log.i("", "EngineState: IDLE");
                // Only when no further command is queued does the idle state close the activity;
                // with a command pending the activity stays open.
                com.bridalio.core.Command commandNext = liveStreamPlayer.getNextCommand();
                if (commandNext == null) {
                    if (getView() != null) {
                        if ((message != null) && (!message.equals(""))) {
                            // Only the exact message "eof file" is shown as a toast, but the
                            // activity closes for any message, including null or empty.
                            if (message.equals("eof file")) {
                                Toast.makeText(getView(), message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        getView().finish();
                    }
                }
                break;
            case 3:
                Log.i("", "EngineState:Stopping");
                break;
        }
    }
}
