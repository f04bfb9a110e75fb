/*
 * Shows a live-stream player full screen with a fading menu bar and a centred notice text layered
 * over it, and reacts to player callbacks and menu clicks. Menu clicks go through onMenubarClick
 * to the channel info dialog, scaling, favourites, recording, picture-in-picture, casting and
 * pause. showMenuBar builds a new bar each time and fades it in. While a seekable stream plays it
 * also refreshes the seek bar once a second, and it schedules an auto-hide after six seconds;
 * hideMenuBar fades the bar out and discards it. Casting either hands an HTTP .m3u8 URL to the
 * cast player or runs an ffmpeg remux on a worker thread that uploads HLS to a local address, and
 * onHLSReady opens the cast activity. isAnimating, the seek timer, the handler and progressDialog
 * are shared across these paths, and onDestroy stops the timers and any pending hide.
 */
package com.synerex.iptv.view.layout;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bridalio.engine.PlayEngine;
import com.bridalio.view.LiveStreamPlayer;
import com.synerex.ads.AdsManager;
import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IMenuBar;
import com.synerex.iptv.libchromecast.ChromecastController;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.RecordingItem;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.GsonUtils;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.CastPlayerActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.mdcdialog.MDCDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the delegate for player events, for cast events and for menu bar clicks, so all three
 * are handled by this one view.
 */
public class PlaybackView extends RelativeLayout implements
		LiveStreamPlayer.LiveStreamPlayerDelegate,
		ChromecastController.ChromecastControllerDelegate, IMenuBar.OnMenubarClickListener
		{
	/**
	 * Given to every menu bar that showMenuBar creates.
	 */
	public static final  int ID_MENU_BAR = R.id.screenview_menubar;
	private Context context;
	Channel channel;
	private LiveStreamPlayer liveStreamPlayer;
	private MenuBar menuBar;
	
	/**
	 * True only while the last state reported to onStateChange was 2; showMenuBar uses it to
	 * decide whether to start the seek bar timer.
	 */
	boolean isPlay = false;
	TextView tv_notice;
	/**
	 * Timer that refreshes the seek bar; showMenuBar replaces it, and hideMenuBar and onDestroy
	 * cancel it.
	 */
	Timer timer;
	
	/**
	 * Set when a fade starts and cleared when it ends; while it is set, both showMenuBar and
	 * hideMenuBar return at once, so taps during a fade are ignored.
	 */
	boolean isAnimating = false;

	private PlaybackActivity activity;
	ProgressDialog progressDialog;

	/**
	 * The context must be a PlaybackActivity because it is cast to one below. The view registers
	 * itself as the player delegate before building its children.
	 */
	public PlaybackView(Context context,
						final LiveStreamPlayer liveStreamPlayer, final Channel channel) {
		super(context);
		this.context = context;
		this.liveStreamPlayer = liveStreamPlayer;
		this.channel = channel;
		liveStreamPlayer.setDelegate(this);

		activity = (PlaybackActivity) context;

		initView();
	}

	public PlaybackView setChannel(Channel channel){
		this.channel = channel;
		return this;
	}
	
	private void initView() {
		
		// The player is added first so that the notice and the menu bar, added later, draw above
		// it.
		addView(this.liveStreamPlayer, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		tv_notice = new TextView(context);
		int padding_tb = DisplayUtils.dpToPixels(6);
		tv_notice.setPadding(0, padding_tb, 0, padding_tb);

		tv_notice.setGravity(Gravity.CENTER);
		tv_notice.setTextSize(30);
		RelativeLayout.LayoutParams notiLayoutLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		notiLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		addView(tv_notice, notiLayoutLP);
		// Stays hidden until showNotice makes it visible.
		tv_notice.setVisibility(View.INVISIBLE);

	}

	public MenuBar getMenuBar() {
		return menuBar;
	}
	/**
	 * Created on the constructing thread's looper; it runs the delayed auto-hide of the menu bar.
	 */
	Handler handler = new Handler();

	//use animate
	public void hideMenuBar() {
		
		// The seek timer is cancelled before the isAnimating check, so seek updates stop even when
		// the fade is skipped.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
		if(isAnimating){
			return;
		}
		
		if(menuBar != null){
			// The bar is faded to alpha 0 over 300 ms and is removed only when the fade ends.
			menuBar.animate().setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(0).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					isAnimating = true;
					activity.hideNavigationBar();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isAnimating = false;
					destroyMenuBar();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			}).start();
		}

	}

	/**
	 * Detaches the bar and unbinds its drawables, then clears the field so later calls see no bar.
	 */
	private void destroyMenuBar() {
		removeView(menuBar);
		DisplayUtils.unbindDrawables(menuBar, false);
		menuBar = null;
	}

	public void showMenuBar() {

		if(isAnimating)
			return;

		// An existing bar is destroyed and replaced rather than reused, so it always reflects the
		// current channel and player.
		if (menuBar != null) {
			destroyMenuBar();
		}

		menuBar = new MenuBar(context, liveStreamPlayer, channel);
		// Uses "Unknown" when the channel has no name.
		menuBar.setStreamName( channel.getName() == null ? "Unknown" : channel.getName());
		menuBar.setOnMenubarClickListener(this);

		menuBar.setId(ID_MENU_BAR);
		// A tap anywhere on the bar's own area hides it.
		menuBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenuBar();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(menuBar, lp);
		// Brought to the front so it covers the notice text.
		menuBar.bringToFront();

		menuBar.setVisibility(VISIBLE);
		// Starts fully transparent so the animation below can fade it up to alpha 1.
		menuBar.setAlpha(0);

		menuBar.animate().setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isAnimating = true;

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Guards against the bar having been destroyed while it was fading in.
				if(menuBar != null) menuBar.setAlpha(1);
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});


		// Ticks every 1000 ms starting at once, and only while the stream is seekable and playing.
		if (liveStreamPlayer.getEngine().isSeekable() && isPlay) {
			if(timer != null) timer.cancel();
			timer = new Timer();
			// The task keeps its own timer in seekTimer, so it cancels the right one even after
			// the field has been replaced or nulled.
			final Timer seekTimer = timer;
			timer.schedule(new TimerTask() {@Override
			public void run() {
				if(liveStreamPlayer == null){
					seekTimer.cancel();
					return;
				}
				// Once the engine leaves state 2 the timer is cancelled, but this last tick still
				// posts one update.
				if (liveStreamPlayer.getEngineState() != 2) {
					seekTimer.cancel();
				}

				// TimerTask runs on a background thread, so the seek bar update is posted to the
				// UI thread.
				Runnable updateSeekBarTask = new Runnable() {
					@Override
					public void run() {	
						menuBar.updateSeekBar(seekTimer);		
					}};
				((Activity)context).runOnUiThread(updateSeekBarTask);				
			}}, 0, 1000);

		}
		// Removing any pending hide first makes every show restart the full 6000 ms countdown.
		handler.removeCallbacks(runHideMenu);
		handler.postDelayed(runHideMenu,6000);
	}

	private Runnable runHideMenu = new Runnable() {@Override
	public void run() {
		hideMenuBar();
	}};

	/**
	 * Start casting to Chromecast
	 */
	public void startCasting() {
		// Casting is allowed only in state 2, the state onStateChange treats as playing.
		if (liveStreamPlayer.getEngineState() != 2) {
			Toast.makeText(activity, "Please wait for connecting...", Toast.LENGTH_SHORT).show();
			return;
		}

		final String decryptedPath = channel.getUrl();
		if (decryptedPath == null)
			return;

		if(decryptedPath.toLowerCase().startsWith("http")
				&& decryptedPath.toLowerCase().contains(".m3u8")
				&& !decryptedPath.toLowerCase().startsWith("http://127.0.0.1:")){
			// The local engine is paused on both routes before casting starts.
			liveStreamPlayer.getEngine().setPauseEngine(true);
			ActivityNavigation.showCastPlayer(activity, channel);
			return;
		}
		liveStreamPlayer.getEngine().setPauseEngine(true);

		// Remuxes the input without re-encoding into HLS with 5 s segments and a 10-entry list,
		// and PUTs the output to a local playlist URL. This variant has no -re flag.
		final String[] commandString = {"ffmpeg", "-i",
			decryptedPath,
			"-acodec", "copy", "-vcodec", "copy", "-f", "hls",
			"-hls_list_size", "10",
			"-hls_wrap", "0", "-hls_time", "5",
			"-method", "PUT",
			"http://127.0.0.1:12345/playlist.m3u8"};

		// The source probe needs network access, so it runs on a worker thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// rtspSSource picks the -re command, which reads the input at its native rate;
				// type is passed to ffmpegStart alongside the command.
				boolean rtspSSource = false;
				int type = 0;

				// For a non-.m3u8 HTTP URL the response headers decide the command. Chunked
				// encoding leaves the defaults; a nonzero Content-Length, such as 1048576, selects
				// the -re command; a Content-Type of video/mp2t sets type to 1.
				if (decryptedPath.toLowerCase().startsWith("http://") || decryptedPath.toLowerCase().startsWith("https://")) {
					if (decryptedPath.toLowerCase().contains(".m3u8")) { //not support yet!!!

					} else {

						HttpURLConnection con = null;
						try {
							con = (HttpURLConnection) (new URL(decryptedPath).openConnection());
							con.setDefaultUseCaches(false);
							con.setUseCaches(false);
							con.setRequestMethod("GET");
							// The connection timeout is 15 s and the read timeout 5 s. An
							// IOException keeps the defaults, so commandString is used with type
							// 0.
							con.setConnectTimeout(15 * 1000);
							con.setReadTimeout(5 * 1000);
							con.setInstanceFollowRedirects(true);
							con.connect();

							if (con.getHeaderField("Transfer-Encoding") != null && con.getHeaderField("Transfer-Encoding").toLowerCase().contains("chunk")) { //not support yet!!!

							} else if (con.getHeaderField("Content-Length") != null && !con.getHeaderField("Content-Length").equals("0")) {
								rtspSSource = true;
							} else if (con.getHeaderField("Content-Type") != null && con.getHeaderField("Content-Type").toLowerCase().equals("video/mp2t")) {
								type = 1;
							}

							con.disconnect();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (decryptedPath.startsWith("/")) {
					// An absolute filesystem path is treated like a sized file and uses the -re
					// command.
					rtspSSource = true;
				}

				String[] command = new String[]{"ffmpeg", "-re", "-i",
						decryptedPath,
						"-acodec", "copy", "-vcodec", "copy", "-f", "hls",
						"-hls_list_size", "10",
						"-hls_wrap", "0", "-hls_time", "5",
						"-method", "PUT",
						"http://127.0.0.1:12345/playlist.m3u8"};
				// A result of 0 counts as success; any other value shows the failure toast on the
				// UI thread.
				final int result = PlayEngine.ffmpegStart(rtspSSource ? command : commandString, type);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clears the spinner shown by startCasting before any failure toast
						// appears.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (result != 0)
							Toast.makeText(MainApplication.getInstant(), "Failed to cast. Please check your connection and try again", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		// The worker's dismissal is posted with runOnUiThread and cannot run until this UI-thread
		// method returns, so progressDialog is already set when the worker checks it.
		thread.start();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Starting ...");
		progressDialog.show();
	}

	@Override
	public void onFailed(LiveStreamPlayer player, int what, String extra) {
		// A toast appears only for a nonzero code that has a message.
		if(what != 0 && extra != null)
			Toast.makeText(activity,extra,Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStateChange(LiveStreamPlayer player, int state, String extra) {

		// The presenter is told about every state before this view updates itself.
		activity.getPresenter().onStateChange(state,extra);

		// Reset on each change so that isPlay is true only for state 2.
		isPlay = false;
		switch (state) {
			// In state 0 the play/pause flipper shows child 0, and any recording in progress is
			// finalised.
			case 0:
				if(menuBar != null) menuBar.viewFlipper.setDisplayedChild(0);
				if(liveStreamPlayer != null && liveStreamPlayer.getEngine().isbRecording()) {
					String recordingPath = liveStreamPlayer.getRecordingFilePath();

					if(recordingPath != null && new File(recordingPath).exists()) {
						File file = new File(recordingPath);
						// The thumbnail is named after the MD5 of the recording path plus ".jpg"
						// in the recording folder, and is made only for .mp4 files that don't have
						// one yet.
						String thumbPath = Global.PATH_RECORDING_FOLDER + Tools.md5(file.getPath()) + ".jpg";
						File thumbFile = new File(thumbPath);
						if (file.getPath().endsWith(".mp4") && !thumbFile.exists()) {
							Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
							if (bmThumbnail != null)
								saveThumb(bmThumbnail, thumbPath);
						}
						// Reloads the recording list and broadcasts "update channel" so listeners
						// can refresh.
						RecordingItem.loadRecordingFromSDCARD();
						LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update channel"));
					}
					// The recording flag is cleared even when no file was found.
					liveStreamPlayer.getEngine().setbRecording(false);
				}
				break;
			case 2:
				isPlay = true;
				if(menuBar != null) menuBar.onPlaying();
				break;
			case 3:
				break;
		}
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100; returns false for a null bitmap or on an
	 * IOException.
	 */
	private static boolean saveThumb(Bitmap bmp, String path) {
		if (bmp == null)
			return false;
		File f = new File(path);
		try {
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onVideoInfoUpdate(LiveStreamPlayer player) {
		// infoView is non-null only while the channel info dialog is open, so updates go only to a
		// visible dialog.
		if(infoView != null)
			infoView.updateVideoInfo(player.getStreamInfo());
	}

	@Override
	public void onDecryptedLink(String url) {
		// The decrypted URL is stored only when stream info already exists.
		if(liveStreamPlayer.getStreamInfo() != null)
			liveStreamPlayer.getStreamInfo().decryptedLink = url;
	}

	@Override
	public void onHLSReady(){
		// The callback may arrive off the UI thread, so the dialog and activity work is posted to
		// it.
		activity.runOnUiThread(new Runnable() {@Override
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			Intent intent = new Intent(activity, CastPlayerActivity.class);
			// Builds the cast URI from the Wi-Fi IP, the engine's HLS port and "/playlist.m3u8",
			// and passes the channel as JSON.
			intent.putExtra("ChromeCastUri", "http://" + getIpAddress(activity.getApplicationContext()) + ":" + liveStreamPlayer.getEngine().getHttpHLSPort() + "/playlist.m3u8");
			intent.putExtra("PlayingItem", GsonUtils.instant().toJson(channel, Channel.class));
			activity.startActivity(intent);
		}});
	}

	private String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
				(ip >> 16 & 0xff), (ip >> 24 & 0xff));
	}

	private void startRecording() {
		// While a recording runs, a toast is shown instead of opening a second dialog.
		if (liveStreamPlayer.getEngine().isbRecording()) {
			Toast.makeText(activity, "Recording ...", Toast.LENGTH_SHORT).show();
		} else {
			openRecordingDialog();
		}
	}

	/**
	 * Builds the recording dialog: the folder and mp4 format shown as HTML, an optional
	 * custom-name row, and a suggested file name that is not yet taken.
	 */
	private void openRecordingDialog() {

		Context contextThemeWrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
		final View rootView = View.inflate(contextThemeWrapper, R.layout.dialog_start_recording, null);

		TextView tv_path = (TextView) rootView.findViewById(R.id.tv_path);
		StringBuilder content = new StringBuilder();
		content.append("Archived recording folder path <b>");
		content.append(Global.PATH_RECORDING_FOLDER);
		content.append("</b>");
		content.append("<br/>");
		content.append("Recording file format <b> mp4</b>");

		tv_path.setText(Html.fromHtml(content.toString()));

		CheckBox cb_name = (CheckBox) rootView.findViewById(R.id.cb_name);
		// The checkbox shows or hides the name row.
		cb_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					rootView.findViewById(R.id.ll_name).setVisibility(VISIBLE);
				else
					rootView.findViewById(R.id.ll_name).setVisibility(GONE);
			}
		});

		int count = 1;
		String defName = null;
		defName = channel.getName() + " Record";
		String name = defName;
		// Finds a free default name. If "News Record.mp4" exists the next try is "News Record
		// (1)", then "News Record (2)", and so on.
		while (new File(Global.PATH_RECORDING_FOLDER + name + ".mp4").exists()) {
			name = defName + " (" + count++ + ")";
		}
		EditText et_name = (EditText) rootView.findViewById(R.id.et_name);
		et_name.setText(name);

		MDCDialog dialog = new MDCDialog(activity, 4);
		dialog.setTitle("Prepare for Recording");
		dialog.setView(rootView);
		dialog.setCancelable(false);
		// The dialog stays open after a click, so the Record handler can keep it up on a name
		// clash and dismiss it itself on success.
		dialog.setDismissAfterClick(false);
		dialog.setDismissDelegate(new MDCDialog.OnMDCDialogDismissListener() {
			@Override
			public void onDismiss(MDCDialog dialog) {
				// Hides the soft keyboard of the name field whenever the dialog closes.
				DisplayUtils.setSoftKeyboardForView(activity, (EditText) rootView.findViewById(R.id.et_name), false);
			}
		});
		dialog.setPositiveButton("Record",
				new MDCDialog.OnMDCDialogClickListener() {@Override
			public void onClick(MDCDialog dialog, TextView button) {

				EditText et_name = (EditText) rootView.findViewById(R.id.et_name);
				String fileName = et_name.getText().toString();
				// An empty name falls back to the default without a suffix; if that file exists,
				// the check below rejects it.
				if (fileName.length() == 0)
					fileName = channel.getName() + " Record";

				String filePath = Global.PATH_RECORDING_FOLDER + fileName + ".mp4";

				if (new File(filePath).exists()) {
					Toast.makeText(activity, "A recording file name is existed. Change another name", Toast.LENGTH_LONG).show();
					return;
				} else {
					File saveFolder = new File(Global.PATH_RECORDING_FOLDER);
					// Creates the folder when it is missing; writability is checked separately
					// afterwards.
					if (!saveFolder.exists() || !saveFolder.isDirectory()) {
						saveFolder.mkdirs();
					}
					if (!saveFolder.canWrite()) {
						Toast.makeText(activity, "Failed to record to this storage. Change another in Settings", Toast.LENGTH_SHORT).show();
						// An unwritable folder ends the whole activity, not just the dialog.
						activity.finish();
						return;
					}
					// Recording uses the channel URL, and the dialog closes only after recording
					// has been started.
					liveStreamPlayer.record(channel.getUrl(), filePath);
					dialog.dismiss();
				}
			}});
		dialog.setNegativeButton("Cancel",new MDCDialog.OnMDCDialogClickListener() {@Override
		public void onClick(MDCDialog dialog, TextView button) {
			dialog.dismiss();
		}});
		dialog.show();
	}

	@Override
	public void onUpdatePlayBufferingTime(long preBufTime, long postBufTime) {
		// Zero buffering times return early; other values are not used either.
		if(preBufTime == 0 && postBufTime == 0) return;
	}

	/**
	 * One-shot 2000 ms countdown whose only effect is hiding the notice when it finishes.
	 */
	CountDownTimer countdownTimer = new CountDownTimer(2000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (tv_notice != null) {
				tv_notice.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * This stops the notice countdown, the seek timer and any pending auto-hide of the menu bar.
	 */
	public void onDestroy() {
		countdownTimer.cancel();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacks(runHideMenu);
	}
	
	public void showNotice(String notice) {
		// Restarting the countdown means each new notice stays visible for a full 2 s; the menu
		// bar is hidden so it does not cover the notice.
		tv_notice.setText(notice);
		
		countdownTimer.cancel();
		tv_notice.setVisibility(View.VISIBLE);
		countdownTimer.start();
		hideMenuBar();
	}
	
	@Override
	public void onChromecastConnected() {
			
	}

	@Override
	public void onChromecastDisconnected(String error) {
		
	}

	@Override
	public void onChromecastStateChanged(int state, String error) {
		
	}

	@Override
	public void updateThumb(Bitmap bitmap) {
	}

	/**
	 * Kept while the info dialog is open so that onVideoInfoUpdate can refresh it.
	 */
	InfoChannelLayout infoView ;

	@Override
	public void onMenubarClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				activity.onBackPressed();
				break;
			case R.id.iv_info:
				final MDCDialog dialog1 = new MDCDialog(activity, 4);
				dialog1.setTitle("Channel Info");

				// Cleared again by both the OK button and the dismiss listener.
				infoView = new InfoChannelLayout(context, channel, liveStreamPlayer.getStreamInfo());
				// The info view is given half the device width.
				dialog1.setView(infoView, -1, Device.width / 2);
				dialog1.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
					@Override
					public void onClick(MDCDialog dialog, TextView button) {
						infoView = null;
					}
				});

				dialog1.setDismissDelegate(new MDCDialog.OnMDCDialogDismissListener() {
					@Override
					public void onDismiss(MDCDialog dialog) {
						infoView = null;
					}
				});
				dialog1.show();

				break;
			case R.id.iv_scale:
				// Scaling works only while playing.
				if (liveStreamPlayer.getEngineState() != 2)
					return;
				liveStreamPlayer.changeViewType();
				String notice = "Fit Screen";
				// Maps the view type after the change to a notice and an icon: 0 gives "Full
				// Screen", 1 gives "Crop", and any other value gives "Fit Screen".
				switch (liveStreamPlayer.getViewType()) {
					case 0:
						notice = "Full Screen";
						((ImageView)v).setImageResource(R.drawable.btn_16_9);
						break;
					case 1:
						notice = "Crop";
						((ImageView)v).setImageResource(R.drawable.btn_strech);
						break;
					default:
						notice = "Fit Screen";
						((ImageView)v).setImageResource(R.drawable.btn_fitscreen);
						break;
				}
				showNotice(notice);
				break;
			case R.id.iv_favourite:
				PlaylistManager.sharedInstant().addFavourite(context, v, channel, R.drawable.btn_fav_channel_on,
						R.drawable.btn_fav_channel_off_white);
				break;
			case R.id.iv_search:
				activity.showNavigationDrawer(5);
				break;
			case R.id.iv_pip:
				// Picture-in-picture, recording and casting each need a purchase; without one the
				// upgrade dialog opens instead.
				if(!LoginManager.instant().bPurchased){
					showPurchaseDialog();
					return;
				}
				hideMenuBar();
				activity.onPIP();
				break;
			case R.id.iv_record:
				// A channel id of "-1" is rejected with a local-file message.
				if(channel.getId().equals("-1")) {
					Toast.makeText(activity, "Can not record local file!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (liveStreamPlayer.getEngine().isbRecording()) {
					Toast.makeText(activity, "Recording ...", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!LoginManager.instant().bPurchased){
					showPurchaseDialog();
					return;
				}

				// On API 23 and later, a missing write permission opens an explanation dialog
				// whose Grant button requests it. The click then returns, so the user must tap
				// record again after granting.
				if(Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(activity,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					MDCDialog dialog2 = new MDCDialog(activity, 1);
					dialog2.setTitle("Request Permissions");
					dialog2.setView(View.inflate(activity, R.layout.request_write_sdcard_permission_explation, null));
					dialog2.setCancelable(false);
					dialog2.setPositiveButton("Grant", new MDCDialog.OnMDCDialogClickListener() {
						@Override
						public void onClick(MDCDialog dialog, TextView button) {
							ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
						}
					});
					dialog2.setNegativeButton("Deny", new MDCDialog.OnMDCDialogClickListener() {
						@Override
						public void onClick(MDCDialog dialog, TextView button) {

						}
					});
					dialog2.show();
					return;
				}
				// The menu bar is hidden before the recording dialog opens.
				hideMenuBar();
				startRecording();
				break;
			case R.id.mrb:
				if(!LoginManager.instant().bPurchased){
					showPurchaseDialog();
					return;
				}
				hideMenuBar();
				startCasting();
				break;
			case R.id.vf_play_pause:
				// The flipper child is chosen from the pause state before the presenter's pause
				// call: 1 if currently pausing, 0 otherwise.
				if (liveStreamPlayer.isPausing())
					((ViewFlipper)v).setDisplayedChild(1);
				else
					((ViewFlipper)v).setDisplayedChild(0);

				activity.getPresenter().pause();
				break;
		}
	}

	/**
	 * Offers an upgrade: "Later" shows an interstitial ad and closes the dialog, and "Buy Now"
	 * starts the billing flow.
	 */
	public void showPurchaseDialog() {
		final MDCDialog dialog = new MDCDialog(activity, 1);
		dialog.setTitle("Upgrade");
		dialog.setMessage("Please upgrade to premium version to enjoy ad-free experience and unlock all application features.");
		dialog.setNegativeButton("Later", new MDCDialog.OnMDCDialogClickListener() {
			@Override
			public void onClick(MDCDialog clickedDialog, TextView button) {
				AdsManager.getInstant().showInterstitial(activity);
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("Buy Now", new MDCDialog.OnMDCDialogClickListener() {
			@Override
			public void onClick(MDCDialog dialog, TextView button) {
				activity.startBillingProduct();
			}
		});
		dialog.show();
	}
}
