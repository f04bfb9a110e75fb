/*
 * Builds the player's control bar from menubar_player and keeps it in step with the
 * LiveStreamPlayer engine. The constructor records the stream duration as endTime, initView()
 * binds views, wires the buttons and sets icons and seek visibility, and update() then picks the
 * play-pause face. Button taps go unchanged to the listener from setOnMenubarClickListener(),
 * while seek-bar drags become engine seeks here. A caller drives updateSeekBar() from a Timer.
 */
package com.vise.iptv.view.layout;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.bridalio.view.LiveStreamPlayer;
import com.vise.iptv.interfaces.IMenuBar;
import com.vise.iptv.libchromecast.ChromecastController;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.PlaybackActivity;

import java.util.Timer;

public class MenuBar extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	@BindView(R.id.iv_back)
	ImageView										ivBack;
	@BindView(R.id.iv_favourite)
	ImageView										ivFavourite;
	@BindView(R.id.iv_info)
	ImageView										ivInfo;
	@BindView(R.id.iv_search)
	ImageView										ivSearch;
	@BindView(R.id.iv_scale)
	ImageView										ivScale;
	@BindView(R.id.tv_stream_name)
	TextView										tvStreamName;
	@BindView(R.id.vf_play_pause)
	ViewFlipper										vfPlayPause;
	@BindView(R.id.ll_seek)
	LinearLayout									llSeek;
	@BindView(R.id.tv_time_start)
	TextView										tvTimeStart;
	@BindView(R.id.tv_time_end)
	TextView										tvTimeEnd;
	@BindView(R.id.seekbar)
	 SeekBar										seekBar;
	@BindView(R.id.view_flipper)
	ViewFlipper										viewFlipper;
	@BindView(R.id.tv_live)
	TextView										tvLive;
	@BindView(R.id.iv_record)
	ImageView										ivRecord;
	@BindView(R.id.mrb)
	ImageView										ivMRB;
	@BindView(R.id.vs_mrb)
	ViewSwitcher									vsMRB;
	@BindView(R.id.iv_pip)
	ImageView										ivPIP;
	@BindView(R.id.media_route_button)
	MyMediaRouteButton								mediaRouteButton;

	/**
	 * Refreshed by onPlaying(); while it is zero, updateSeekBar() keeps the bar at 0 and never
	 * cancels its timer.
	 */
	public int										endTime	= 0;
	Context											context;
	LiveStreamPlayer								liveStreamPlayer;
	IMenuBar.OnMenubarClickListener					listener;
	Channel											channel;

	public MenuBar(Context context, LiveStreamPlayer liveStreamPlayer, Channel channel) {
		super(context);
		this.context = context;
		this.liveStreamPlayer = liveStreamPlayer;
		this.channel = channel;
		this.endTime = (int) liveStreamPlayer.getEngine().getCurrentDuration();
		initView();
		// Runs after initView() because it reads vfPlayPause, which exists only once ButterKnife
		// has bound the inflated layout.
		update();
	}

	private void initView() {
		View.inflate(context, R.layout.menubar_player, this);
		ButterKnife.bind(this);
		int bitmapResId = Channel.getFavourites().contains(channel) ? R.drawable.btn_fav_channel_on : R.drawable.btn_fav_channel_off_white;
		ivFavourite.setImageResource(bitmapResId);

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

		// A max of 100 makes progress a percentage; updateSeekBar() uses the literal 100 while the
		// seek handlers divide by getMax(), so both must stay equal.
		seekBar.setMax(100);
		// In engine state 2 the flipper shows child 0 for seekable streams and child 1 otherwise;
		// in any other state the whole seek row is hidden but keeps its space.
		if (liveStreamPlayer.getEngine().getEngineState() == 2) {
			// If stream is not seekable hide the seekBar
			if (!liveStreamPlayer.getEngine().isSeekable()) {
				viewFlipper.setDisplayedChild(1);
			} else {
				viewFlipper.setDisplayedChild(0);
			}
		} else {
			llSeek.setVisibility(View.INVISIBLE);
		}
		if (!liveStreamPlayer.getEngine().isSeekable()) {
			setBlinkDot();
		}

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

		if (liveStreamPlayer.getEngine().isbRecording()) {
			ivPIP.setVisibility(View.GONE);
			vsMRB.setVisibility(View.GONE);
		}

		boolean isCastConnected = ChromecastController.sharedInstant().isApplicationConnected();
		// Shows child 1 when no cast application is connected and child 0 when one is; only the
		// disconnected case registers the route button with ChromecastController.
		vsMRB.setDisplayedChild(!isCastConnected ? 1 : 0);
		if (!isCastConnected) {
			MyMediaRouteButton mrb = mediaRouteButton;
			mrb.setDelegate(new MyMediaRouteButton.MyMediaRouteButtonDelegate() {

				@Override
				public void onClick() {
					((PlaybackActivity) context).isChromecastButtonClick = true;
				}
			});
			ChromecastController.sharedInstant().setMediaRouteButton(context, mrb);
		}
	}

	private void setBlinkDot() {
		// Fades the live label from opaque to clear in 800 ms and back, without end, so one full
		// blink takes 1.6 s.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(800); // You can manage the time of the blink with this
		// parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		tvLive.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		// listener must be set before any tap, or this throws NullPointerException.
		listener.onMenubarClick(v);
	}

	public void onPlaying() {
		endTime = (int) liveStreamPlayer.getEngine().getCurrentDuration();
		if (liveStreamPlayer.getEngine().getEngineState() == 2) {
			if (!liveStreamPlayer.getEngine().isSeekable()) {
				viewFlipper.setDisplayedChild(1);
			} else {
				viewFlipper.setDisplayedChild(0);
			}
		} else {
			llSeek.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The long cast keeps progress times endTime from overflowing int; with max 100, progress
		// 25 and endTime 3600 the label shows the time for 900.
		tvTimeStart.setText(Tools.formatPlaybackTime((int) ((long) progress * endTime / seekBar.getMax())));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (liveStreamPlayer.getEngine().getEngineState() == 2) {
			int value = seekBar.getProgress();
			// Turns progress into a fraction for seekTo, so 25 of 100 gives 0.25; outside engine
			// state 2 a drag leaves the engine alone.
			float position = (float) value / (float) seekBar.getMax();
			liveStreamPlayer.getEngine().seekTo(position);
			tvTimeStart.setText(Tools.formatPlaybackTime((int) ((long) value * endTime / seekBar.getMax())));
		}
	}

	public void setOnMenubarClickListener(IMenuBar.OnMenubarClickListener l) {
		this.listener = l;
	}

	public void setStreamName(String name) {
		tvStreamName.setText(name);
	}

	public void update() {
		// Child 0 of vfPlayPause shows when the engine state is 0 or it is pausing; any other
		// state shows child 1.
		if (liveStreamPlayer.getEngine().getEngineState() == 0 || liveStreamPlayer.getEngine().isPausing()) {
			vfPlayPause.setDisplayedChild(0);
		} else {
			vfPlayPause.setDisplayedChild(1);
		}
	}

	public void updateSeekBar(Timer timer) {
		final int currentTime = (int) liveStreamPlayer.getEngine().getCurrentTime();
		// The timer is cancelled once playback reaches endTime, but this last tick still refreshes
		// the bar and labels.
		if (endTime > 0 && currentTime >= endTime) {
			timer.cancel();
		}

		// With currentTime 450 and endTime 1800 the bar moves to 25; a progress change fires
		// onProgressChanged, which writes tvTimeStart before the next line overwrites it with the
		// exact time.
		seekBar.setProgress(endTime != 0 ? currentTime * 100 / endTime : 0);
		tvTimeStart.setText(Tools.formatPlaybackTime(currentTime));
		tvTimeEnd.setText(Tools.formatPlaybackTime(endTime));
	}
}
