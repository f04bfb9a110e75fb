/*
 * Plays the channel passed in the launching intent full-screen. The presenter supplies the player,
 * a PlaybackView wraps it inside rlPlayer, and a right-side drawer menu switches channels through
 * playNextChannel. For picture-in-picture, detachSurface takes rlPlayer out of the drawer layout
 * and hands it to PIPService. An "end_of_pip" local broadcast later reattaches it through
 * attachSurface and rebuilds the menu. Flags such as inPIP, bPIPDisable and bPauseEngine are set
 * around onPause and onPIP and reset in onResume; they decide whether leaving the screen starts
 * PIP or pauses the engine. Users who have not purchased get banner and interstitial ads, and an
 * "update_purchase" broadcast removes the banner.
 */
package com.synerex.iptv.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.bridalio.view.LiveStreamPlayer;
import com.synerex.ads.AdsManager;
import com.synerex.iptv.R;
import com.synerex.iptv.libchromecast.ChromecastController;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.SharePreManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.presenter.PlaybackPresenter;
import com.synerex.iptv.service.PIPService;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.layout.PlaybackView;
import com.synerex.iptv.view.layout.RightMenuDrawerView;
import com.synerex.mdcdialog.MDCDialog;

public class PlaybackActivity extends AppCompatActivity
		implements DrawerLayout.DrawerListener,
		View.OnClickListener, ChromecastController.ChromecastControllerDelegate, AdsManager.AdsDelegate {

	@Bind(R.id.rl_player)
	RelativeLayout rlPlayer;
	@Bind(R.id.drawer)
	DrawerLayout mDrawerLayout;
	@Bind(R.id.rl_container)
	RelativeLayout rlContainer;
	@Bind(R.id.rl_ads)
	RelativeLayout rlAds;

	PlaybackView playbackView;

	PlaybackPresenter presenter;

	RightMenuDrawerView rightMenu;

	LiveStreamPlayer liveStreamPlayer;
	Channel channel;

	int widthScreen;             //Screen width taken from Device
	int heightScreen;

	/**
	 * Kept in step by the drawer callbacks; onBackPressed reads it to close the drawer instead of
	 * leaving.
	 */
	boolean bDrawerOpen = false;
	/**
	 * Set by exitPIPScreen when the engine was not in state 0; onResume then finishes the
	 * activity.
	 */
	boolean requestFinish = false;

	/**
	 * onChromecastConnected starts casting only while this is true and then clears it, so a
	 * connection made without it set does not cast.
	 */
	public boolean isChromecastButtonClick = false;

	/**
	 * While true, onPause skips automatic PIP; onResume clears it.
	 */
	boolean bPIPDisable = false;

	/**
	 * One receiver is registered for several local actions. An action without a branch below falls
	 * through and is ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action != null) {
				// The old menu is dropped and the right drawer emptied before initNavigationDrawer
				// adds a new one, so the drawer holds only one menu. The surface is reattached
				// before the service is stopped.
				if(action.equals("end_of_pip")) {
					rightMenu = null;
					((RelativeLayout)findViewById(R.id.right_drawer)).removeAllViews();
					initNavigationDrawer();
					attachSurface();
					stopPIPService();
				} else if(action.equals("exit_app")) {
					exitPIPScreen();
				} else if(action.equals("stop_stream")) {
					exitPIPScreen();
				} else if(action.equals("update_purchase")) {
					// After a purchase the whole banner container leaves the layout, not just its
					// contents.
					rlContainer.removeView(rlAds);
					MDCDialog mdcDialog = new MDCDialog(PlaybackActivity.this, 1);
					mdcDialog.setTitle("Congratulations");
					mdcDialog.setMessage(getResources().getString(R.string.buy_success_content));
					mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
						@Override
						public void onClick(MDCDialog dialog, TextView v) {
							dialog.dismiss();
						}
					});
					mdcDialog.show();
				}
			}

		}
	};

	/**
	 * Set in onPause, read and cleared in onResume to detect a return from the background.
	 */
	boolean isOnpause = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback);
		ButterKnife.bind(this);

		// Keeps the display awake during playback and turns it on when the activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		DisplayUtils.hideNavigationBar(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthScreen = Device.width;
		heightScreen = Device.height;

		presenter = new PlaybackPresenter();
		presenter.attachView(this);

		// channel must be present: the log line below dereferences it, so a launch without the
		// "channel" extra throws there.
		channel = getIntent().getParcelableExtra("channel");

		Log.d("Playing URL: " + channel.getUrl());

		presenter.initLiveMedia(heightScreen, widthScreen);
		// The player is read from the presenter only after initLiveMedia. It gets the
		// live_stream_player id that onClick matches.
		liveStreamPlayer = getPresenter().getLiveStreamPlayer();
		liveStreamPlayer.setId(R.id.live_stream_player);
		playbackView = new PlaybackView(this, getPresenter().getLiveStreamPlayer(), channel);
		playbackView.setId(R.id.playback_view);
		rlPlayer.addView(playbackView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rlContainer.setOnClickListener(this);
		rlPlayer.setOnClickListener(this);

		initNavigationDrawer();
		presenter.play(channel);

		// Five registrations of the same receiver, one per action; the single unregister in
		// onDestroy removes them all.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("exit_app"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("end_of_pip"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("stop_stream"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("play_new_channel"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("update_purchase"));

		if(!LoginManager.instant().bPurchased) {
			AdsManager.getInstant().setDelegate(this);
			AdsManager.getInstant().resetAdsIndex();
			View adsView = AdsManager.getInstant().getAdsView();
			RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlAds.removeAllViews();
			rlAds.addView(adsView, adsParams);
			// Raises the banner above its siblings so the player does not cover it.
			rlAds.bringToFront();
			AdsManager.getInstant().loadInterstitial(PlaybackActivity.this);
		}

		ChromecastController.sharedInstant().init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		isOnpause = true;

		//start pip mode
		boolean bStartPIP = false;
		// Automatic PIP needs a purchase, no disable flag, no PIP already running, the "PIP"
		// preference on, engine state 2 and a player that is not paused. startPIP checks the last
		// three again itself.
		if(LoginManager.instant().bPurchased && !bPIPDisable && !inPIP) {
			if((boolean) Tools.getSharedPreferences(this, "PIP", false) &&
					liveStreamPlayer.getEngineState() == 2 &&
					!liveStreamPlayer.isPausing()) {
				bStartPIP = startPIP();
			}
		}

		if(bStartPIP) {
			if(playbackView != null) {
				playbackView.hideMenuBar();
			}
			mDrawerLayout.closeDrawers();
		}

		// Without PIP, a playing engine is paused only while bPauseEngine is true; when PIP is
		// running the stream keeps going.
		if(!inPIP && !bStartPIP) {
			if (liveStreamPlayer != null && liveStreamPlayer.isPlaying() && bPauseEngine) {
				liveStreamPlayer.getEngine().setPauseEngine(true);
			}
		}
	}

	@Override
	protected void onResume() {
		// isOnpause is true only after onPause ran, so a first start does not call
		// presenter.pause.
		if(isOnpause) {
			presenter.pause();
		}
		isOnpause = false;
		super.onResume();

		isOnpause = false;

		// A null rlPlayer triggers an "end_service" local broadcast.
		if(rlPlayer == null) {
			Intent i = new Intent("end_service");
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		}

		inPIP = false;

		// Undoes the engine pause applied in onPause.
		if(liveStreamPlayer != null && liveStreamPlayer.isPausing()) {
			liveStreamPlayer.getEngine().setPauseEngine(false);
		}

		if (requestFinish) {
			finish();
		}

		bPIPDisable = false;
		ChromecastController.sharedInstant().setDelegate(this);

		// Re-armed on every resume so the next onPause may pause the engine.
		bPauseEngine = true;

		MainApplication.getInstant().bPIP = false;
	}

	/**
	 * Called when the ad's close icon is tapped. AdsManager destroys its view first, then the
	 * fl_ads_id view is removed from rlAds.
	 */
	private void destroyAdsView() {
		AdsManager.getInstant().destroyAdsView();
		View adsLayout = findViewById(R.id.fl_ads_id);
		rlAds.removeView(adsLayout);
	}

	/**
	 * Also called from attachSurface with the channel stored in MainApplication, so a channel
	 * chosen during PIP plays once the surface returns.
	 */
	public void playNextChannel(Channel chann) {
		this.presenter.play(chann);
		this.playbackView.setChannel(chann);
		Channel.addRecentChannel(chann);
		closeNavigationDrawer();
	}

	private void initNavigationDrawer() {
		// The menu width comes from a dimension resource and its height is the full device height.
		// Scrim colour 0 leaves the video undimmed while the drawer is open.
		final int containerWidth = (int) getResources().getDimension(R.dimen.width_navigation_drawer);

		rightMenu = new RightMenuDrawerView(this, containerWidth, Device.height, channel.getPlaylistId());
		rightMenu.setClickable(true);
		rightMenu.setFocusable(true);
		rightMenu.setFocusableInTouchMode(true);

		rightMenu.setOnClickListener(this);

		mDrawerLayout.setClickable(false);
		mDrawerLayout.setFocusable(false);
		mDrawerLayout.setScrimColor(0);
		mDrawerLayout.addDrawerListener(this);

		RelativeLayout rightDrawer  = (RelativeLayout) findViewById(R.id.right_drawer);
		rightDrawer.addView(rightMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	public PlaybackPresenter getPresenter() {
		return presenter;
	}

	/**
	 * Stops the stream only if the engine is in a state other than 0, then leaves as if Back were
	 * pressed. If the drawer is open, that only closes it, and requestFinish finishes the activity
	 * on the next resume.
	 */
	public void exitPIPScreen() {
		if(liveStreamPlayer != null && liveStreamPlayer.getEngineState() != 0) {
			requestFinish = true;
			liveStreamPlayer.stop();
		}
		onBackPressed();
	}


	@Override
	public void onBackPressed() {
		if(bDrawerOpen) {
			mDrawerLayout.closeDrawers();
		} else {
			getPresenter().stop();
			// RESULT_OK is set only when the presenter still reports a channel playing after stop;
			// otherwise the default result stays.
			if (presenter.isChannelPlaying()) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the application-wide PIP flag and the channel that attachSurface replays,
		// unregisters the receiver for all actions, and stops the PIP service, ads and casting.
		playbackView.onDestroy();
		MainApplication.getInstant().bPIP = false;
		MainApplication.getInstant().channel = null;
		if (presenter != null) {
			presenter.detachView();
		}
		AdsManager.getInstant().setDelegate(null);
		AdsManager.getInstant().stopLoadAds();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		stopPIPService();
		AdsManager.getInstant().stopLoadAds();
		AdsManager.getInstant().destroyAdsView();
		AdsManager.getInstant().destroyInterstitial();
		ChromecastController.sharedInstant().destroy();

		super.onDestroy();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		Log.w("onDrawerOpened");
		bDrawerOpen = true;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		Log.w("onDrawerClosed");
		bDrawerOpen = false;
		// Hides the soft keyboard from whatever view still holds focus, then reapplies the
		// immersive flags.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		hideNavigationBar();
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		Log.w("onDrawerStateChanged");
	}


	public void showNavigationDrawer(int gravity) {
		mDrawerLayout.openDrawer(gravity);
		hideMenuBar();
	}

	private void hideMenuBar() {
		// A Handler created without a looper binds to the calling thread, here the UI thread. The
		// menu bar is hidden 500 ms after the drawer starts opening.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playbackView.hideMenuBar();
			}
		}, 500);
	}

	public void closeNavigationDrawer() {
		mDrawerLayout.closeDrawers();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A click on the player falls through to the rl_player case. Clicks on rlContainer or
			// rightMenu match no case and do nothing. The menu bar stays hidden while
			// bMenuBarDisable is set by detachSurface.
			case R.id.live_stream_player:

			case R.id.rl_player:
				if(playbackView != null && !bMenuBarDisable) {
					playbackView.showMenuBar();
				}
				break;

		}
	}

	@Override
	public void onAdsClick(AdsManager manager, boolean isCloseIcon) {
		if(isCloseIcon) {
			destroyAdsView();
		}
	}

	@Override
	public void onNextAds(AdsManager manager) {

	}

	/**
	 * The ad's close button leads to the purchase dialog rather than removing the ad.
	 */
	@Override
	public void onCloseBtnClick(AdsManager manager) {
		playbackView.showPurchaseDialog();
	}

	public void hideNavigationBar() {
		View decorView = getWindow().getDecorView();
		// Hide the navigation and status bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Example: from API 18, options become HIDE_NAVIGATION | FULLSCREEN, and the XOR adds
			// IMMERSIVE_STICKY because no earlier step set that bit. On API 16–17 only the first
			// two apply, and below API 14 nothing changes.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Does nothing until the application holds loaded SkuDetails.
	 */
	public void startBillingProduct() {
		SkuDetails skuDetails = MainApplication.getInstant().skuDetails;
		if(skuDetails != null) {
			BillingFlowParams flowParams = BillingFlowParams
					.newBuilder()
					.setSkuDetails(skuDetails)
					.build();
			MainApplication.getInstant().billingClient.launchBillingFlow(this, flowParams);
		}
	}

	/**
	 * bPauseEngine is set true on every resume and read in onPause. inPIP is set by onPIP and
	 * cleared in onResume.
	 */
	boolean bPauseEngine = true;
	boolean inPIP = false;

	/**
	 * Returns true only when the surface was detached and handed over through the static
	 * PIPService.surface field. The service is stopped first so that it starts afresh with that
	 * surface.
	 */
	private boolean startPIP() {
		boolean bStartPIP = false;
		boolean isAllow = (boolean) Tools.getSharedPreferences(this, "PIP", false);
		if(liveStreamPlayer.getEngineState() == 2 && !liveStreamPlayer.isPausing() && isAllow) {
			View view = detachSurface();
			if(view != null) {
				PIPService.surface = view;
				stopPIPService();
				startPIPService();
				bStartPIP = true;
			}
		}

		return bStartPIP;
	}

	public void requestDrawOverlayPermission() {

		// Any exception from opening the overlay settings screen is swallowed, so nothing is shown
		// when that screen cannot start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			try {
				//If the draw over permission is not available open the settings screen
				//to grant the permission.
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 251);
			} catch (Exception e) {

			}
		}

	}

	public void onPIP() {

		// The permission dialog does not block: PIP is still attempted right after it is shown,
		// whatever the user picks.
		if (!checkDrawOverlayPermission()) {
			MDCDialog dialog = new MDCDialog(this, 1);
			dialog.setTitle("Request Permissions");
			View view = View.inflate(this, R.layout.request_permission_explation, null);
			dialog.setView(view);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Grant", new MDCDialog.OnMDCDialogClickListener() {
				@Override
				public void onClick(MDCDialog dialog, TextView v) {
					requestDrawOverlayPermission();
				}
			});

			dialog.setNegativeButton("Deny", new MDCDialog.OnMDCDialogClickListener() {
				@Override
				public void onClick(MDCDialog dialog, TextView v) {

				}
			});
			dialog.show();
		}

		boolean isAllow = (boolean) Tools.getSharedPreferences(this, "PIP", false);
		if(isAllow) {

			inPIP = startPIP();
			// On success MainActivity is brought forward over this screen while the video keeps
			// playing in the service.
			if(inPIP) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);

				MainApplication.getInstant().bPIP = true;
			} else  {
				// startPIP fails when the engine is not in state 2 or is paused.
				Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "Please enable PIP in Settings", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkDrawOverlayPermission() {
		// Below API 23 the overlay permission counts as granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				return false;
			}
		}
		return true;
	}

	public void attachSurface() {
		// Acts only when rlPlayer has no parent, meaning detachSurface removed it. After 1000 ms
		// the view type is set to 2 and any channel stored in MainApplication is played.
		if(rlPlayer != null && rlPlayer.getParent() == null) {
			rlPlayer.setOnClickListener(null);
			rlPlayer.setOnClickListener(this);
			bMenuBarDisable = false;
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			mDrawerLayout.addView(rlPlayer, layout);
			rlPlayer.postDelayed(new Runnable() {
				@Override
				public void run() {
					liveStreamPlayer.setViewType(2);
					Channel chan = MainApplication.getInstant().channel;
					if (chan != null) {
						playNextChannel(chan);
					}
				}
			},1000);

		}
	}

	private boolean bMenuBarDisable = false;
	/**
	 * Removes the click listener and disables the menu bar so taps on the floating view do nothing
	 * here. It then sets view type 0 and takes rlPlayer out of the drawer layout, returning it for
	 * PIPService.
	 */
	public View detachSurface() {
		rlPlayer.setOnClickListener(null);
		bMenuBarDisable = true;
		liveStreamPlayer.setViewType(0);
		mDrawerLayout.removeView(rlPlayer);
		return rlPlayer;
	}

	private void startPIPService() {
		Intent intent =new Intent(this, PIPService.class);
		// The "start" and "stop" extras tell the service which request this is.
		intent.putExtra("start", 1);
		startService(intent);
	}

	private void stopPIPService() {
		Intent intent =new Intent(this, PIPService.class);
		intent.putExtra("stop", 1);
		stopService(intent);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public String getVersionName() {
		return null;
	}

	@Override
	public void onChromecastConnected() {
		if(isChromecastButtonClick) {
			playbackView.startCasting();
			isChromecastButtonClick = false;
		}
	}

	@Override
	public void onChromecastDisconnected(String err) {

	}

	@Override
	public void onChromecastStateChanged(int state, String extras) {

	}

	@Override
	public void onRewardedVideoLoaded() {

	}

	@Override
	public void onRewardedVideoGained() {

	}
}
