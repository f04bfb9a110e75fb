/*
 * Builds the player's control bar from an inflated layout and keeps it in step with a
 * LiveStreamPlayer's engine. The constructor reads the stream duration into endTime. initView then
 * binds the views, sets icons from favourite, view-type, recording and Chromecast state, and
 * routes every button click to one external listener. update switches the play/pause flipper, and
 * updateSeekBar moves the bar and cancels the Timer it is given once the end is reached. The seek
 * bar callbacks turn its 0 to 100 progress into times or seek fractions, and onPlaying re-reads
 * endTime and redoes the seek-area choice.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bridalio.view.LiveStreamPlayer;
import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IMenuBar;
import com.synerex.iptv.libchromecast.ChromecastController;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.PlaybackActivity;

import java.util.Timer;

public class MenuBar extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    Context context;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_favourite)
    ImageView ivFavourite;
    @Bind(R.id.iv_info)
    ImageView ivInfo;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_scale)
    ImageView ivScale;
    @Bind(R.id.tv_stream_name)
    TextView tvStreamName;
    @Bind(R.id.vf_play_pause)
    ViewFlipper vfPlayPause;
    @Bind(R.id.ll_seek)
    LinearLayout llSeek;
    @Bind(R.id.tv_time_start)
    TextView tvTimeStart;
    @Bind(R.id.tv_time_end)
    TextView tvTimeEnd;
    @Bind(R.id.seekbar)
    SeekBar seekBar;
    @Bind(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @Bind(R.id.tv_live)
    TextView tvLive;
    @Bind(R.id.iv_record)
    ImageView ivRecord;
    @Bind(R.id.mrb)
    ImageView ivMRB;
    @Bind(R.id.vs_mrb)
    ViewSwitcher vsMRB;
    @Bind(R.id.iv_pip)
    ImageView ivPIP;
    /**
     * Receives every click; it must be set through setOnMenubarClickListener before any button is
     * tapped, since onClick calls it with no null check.
     */
    IMenuBar.OnMenubarClickListener listener;
    LiveStreamPlayer liveStreamPlayer;
    /**
     * Stream duration from the engine, re-read in onPlaying; when it is 0 the shown progress and
     * computed times all come out as 0.
     */
    public int endTime = 0;
    @Bind(R.id.media_route_button)
    MyMediaRouteButton mediaRouteButton;
    Channel channel;

    public void setOnMenubarClickListener(IMenuBar.OnMenubarClickListener listener) {
        this.listener = listener;
    }

    public MenuBar(Context context, LiveStreamPlayer liveStreamPlayer, Channel channel) {
        super(context);
        this.context = context;
        this.liveStreamPlayer = liveStreamPlayer;
        this.channel = channel;
        // Read before initView so the seek math has a duration; update then sets the play/pause
        // icon.
        endTime = (int) liveStreamPlayer.getEngine().getCurrentDuration();
        initView();
        update();
    }

    /**
     * Create view of MenuBar
     */
    private void initView() {
        View.inflate(context, R.layout.menubar_player, this);
        // Must run before any bound field is used below, since those fields are null until then.
        ButterKnife.bind(this);

        int iFavRes = R.drawable.btn_fav_channel_off_white;
        // Favourite membership uses the list's contains, so it depends on Channel's equals.
        if (Channel.getFavourites().contains(channel)) {
            iFavRes = R.drawable.btn_fav_channel_on;
        }
        ivFavourite.setImageResource(iFavRes);

        ivBack.setOnClickListener(this);
        ivFavourite.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        ivScale.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivPIP.setOnClickListener(this);
        ivMRB.setOnClickListener(this);
        mediaRouteButton.setOnClickListener(this);
        vfPlayPause.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        // A max of 100 makes progress a percentage of endTime.
        seekBar.setMax(100);

        // engine state 2 means playing
        if (liveStreamPlayer.getEngine().getEngineState() == 2) {
            // While playing, a non-seekable stream shows flipper child 1 and a seekable one child
            // 0; otherwise the whole seek row is hidden but keeps its space, because INVISIBLE is
            // used.
            if (!liveStreamPlayer.getEngine().isSeekable()) {
                viewFlipper.setDisplayedChild(1);
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        } else {
            llSeek.setVisibility(INVISIBLE);
        }

        // Non-seekable streams get the blinking live marker whatever the engine state.
        if (!liveStreamPlayer.getEngine().isSeekable()) {
            setBlinkDot();
        }

        // View type 0 shows the 16:9 icon, 1 the stretch icon, and any other value the fit-screen
        // icon.
        switch (liveStreamPlayer.getViewType()) {
            case 0:
                ivScale.setImageResource(R.drawable.btn_16_9);
                break;
            case 1:
                ivScale.setImageResource(R.drawable.btn_strech);
                break;
            default:
                ivScale.setImageResource(R.drawable.btn_fitscreen);
                break;
        }

        // While recording, picture-in-picture and the cast switcher are hidden.
        if (liveStreamPlayer.getEngine().isbRecording()) {
            ivPIP.setVisibility(GONE);
            vsMRB.setVisibility(GONE);
        }

        boolean isChromecast = ChromecastController.sharedInstant().isApplicationConnected();
        // Child 0 shows when a cast session is connected, child 1 when not, and in that case the
        // route button is wired below.
        vsMRB.setDisplayedChild(isChromecast ? 0 : 1);
        if (!isChromecast) {
            MyMediaRouteButton myMRBtn = mediaRouteButton;
            myMRBtn.setDelegate(new MyMediaRouteButton.MyMediaRouteButtonDelegate() {
                @Override
                public void onClick() {
                    ((PlaybackActivity) context).isChromecastButtonClick = true;
                }
            });
            ChromecastController.sharedInstant().setMediaRouteButton(context, myMRBtn);
        }
    }

    public void setStreamName(String streamName) {
        tvStreamName.setText(streamName);
    }

    /**
     * Set view for play & pause button base on streaming state
     */
    public void update() {
        // State 0 or paused shows child 0, and every other state shows child 1.
        if (liveStreamPlayer.getEngine().getEngineState() == 0 || liveStreamPlayer.getEngine().isPausing()) {
            vfPlayPause.setDisplayedChild(0);
        } else {
            vfPlayPause.setDisplayedChild(1);
        }

    }

    @Override
    public void onClick(View view) {
        // All buttons share this handler, and the listener tells them apart by the view passed in.
        listener.onMenubarClick(view);
    }

    /**
     * Update streaming time
     *
     * @param timer Timer
     */
    public void updateSeekBar(Timer timer) {
        int startTime = (int) liveStreamPlayer.getEngine().getCurrentTime();
        // The timer is cancelled once the current time reaches endTime, the end of the stream.
        if (endTime != 0 && startTime >= endTime) {
            // Cancelling does not end this call: the bar and labels below are still updated.
            timer.cancel();
        }
        // Percent of endTime: startTime 30 and endTime 120 give 3000 / 120 = 25, and with endTime
        // 0 progress is 0 instead of a division by zero.
        seekBar.setProgress(endTime != 0 ? (startTime * 100) / endTime : 0);
        tvTimeStart.setText(Tools.formatPlaybackTime(startTime));
        tvTimeEnd.setText(Tools.formatPlaybackTime(endTime));
    }

    private void setBlinkDot() {
        // Fades tvLive from opaque to clear and back, without end.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        tvLive.startAnimation(anim);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for setProgress calls. The long cast keeps progress * endTime
        // from overflowing int: progress 50, endTime 120000 and max 100 give 60000.
        tvTimeStart.setText(Tools.formatPlaybackTime((int) ((long) progress * endTime / seekBar.getMax())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek is sent only while playing (state 2); at other times a drag just leaves the bar
        // where it was moved.
        if (liveStreamPlayer.getEngine().getEngineState() == 2) {
            int progress = seekBar.getProgress();
            // Fraction from 0 to 1: progress 25 of 100 gives 0.25, and with endTime 120 the label
            // shows 30.
            float pos = (float) progress / seekBar.getMax();
            liveStreamPlayer.getEngine().seekTo(pos);
            tvTimeStart.setText(Tools.formatPlaybackTime((int) (pos * endTime)));
        }
    }

    public void onPlaying() {
        // Re-reads the duration, then repeats initView's choice between a flipper child and a
        // hidden seek row.
        endTime = (int) liveStreamPlayer.getEngine().getCurrentDuration();
        if (liveStreamPlayer.getEngine().getEngineState() == 2) {
            if (!liveStreamPlayer.getEngine().isSeekable()) {
                viewFlipper.setDisplayedChild(1);
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        } else {
            llSeek.setVisibility(INVISIBLE);
        }
    }
}
