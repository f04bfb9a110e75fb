/*
 * Casts one Channel, passed as JSON in the "PlayingItem" extra, to a Chromecast device. With a
 * "ChromeCastUri" extra, casting starts at once. Otherwise startServer runs a CachingSegment on a
 * worker thread with its own Looper. The first message it posts there is forwarded to mainHandler
 * as what 2, which calls startCasting on the main thread. The activity registers as
 * ChromecastController's delegate, and its connection and player-state callbacks switch tvStatus
 * between "CAST" and "STOP". onCast reads that label to decide whether to start or stop.
 */
package com.vise.iptv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.MediaStatus;
import com.iptvplayer.android.R;
import com.bridalio.engine.PlayEngine;
import com.vise.iptv.libchromecast.ChromecastController;
import com.vise.iptv.libchromecast.MediaItem;
import com.vise.iptv.libchromecast.engine.CachingSegment;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.GsonUtils;

import np.NPFog;

public class CastPlayerActivity extends AppCompatActivity implements ChromecastController.ChromecastControllerDelegate, Runnable {
  String tag = "CastPlayerActivity";
  @BindView(R.id.mrb_cast) MediaRouteButton mediaRouteButton;
  @BindView(R.id.tv_status) TextView tvStatus;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.tv_player_state) TextView tvPlayerState;

  /**
   * The last URL handed to startCasting. It is reused when a device connects later or CAST is
   * tapped, and it stays null until the caching server reports a URL.
   */
  String castUrl;
  boolean requestFinish;
  CachingSegment cachingSegment;
  Channel playingItem;

  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      intent.getAction().equals("ffmpeg stop");
    }
  };

  /**
   * Bound to the main Looper so messages from the worker thread update views on the UI thread.
   * What 1 carries status text, and what 2 carries the URL to cast.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          tvPlayerState.setText((String)msg.obj);
          break;
        case 2:
          // start Chromecast
          startCasting(msg.obj.toString());
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(NPFog.d(2107331856));
    ButterKnife.bind(this);

    // playingItem is dereferenced below without a check, so the extra must hold a valid channel.
    playingItem = GsonUtils.instant().fromJson(getIntent().getStringExtra("PlayingItem"), Channel.class);
    ChromecastController.sharedInstant().setDelegate(this);
    ChromecastController.sharedInstant().setMediaRouteButton(this, mediaRouteButton);

    tvName.setText(playingItem.getName());
    if (getIntent().getStringExtra("ChromeCastUri") != null) {
      castUrl = getIntent().getStringExtra("ChromeCastUri");
      startCasting(castUrl);
    } else {
      startServer();
    }
  }

  @Override
  protected void onDestroy() {
    // PlaybackActivity takes the delegate back when it resumes, before this screen is gone.
    if (ChromecastController.sharedInstant().getDelegate() == this)
      ChromecastController.sharedInstant().setDelegate(null);
    // A CachingSegment exists only when the server path was taken. Otherwise the PlayEngine ffmpeg
    // process is stopped instead.
    if ( cachingSegment != null ) {
      cachingSegment.stop_caching();
    } else {
      PlayEngine.ffmpegStop();
    }
    super.onDestroy();
  }

  /**
   * Casting needs a connected receiver application; without one the user is only told to pick a
   * device. The stream is sent with the HLS type application/x-mpegURL.
   */
  private void startCasting(String url) {
    castUrl = url;
    if (ChromecastController.sharedInstant().isApplicationConnected()) {
      Log.i(tag, "startCasting url = " + url);
      MediaItem item = new MediaItem(url, playingItem.getName(), playingItem.getUrl(),
              "http://media.example/livemedia/icon_256.png","application/x-mpegURL", playingItem.getName());
      String error = ChromecastController.sharedInstant().playMedia(item);
      // playMedia returns an error text or null, and instanceof is true only for a non-null
      // string. An error shows a toast and closes the screen.
      if (error instanceof String ) {
        Toast.makeText(CastPlayerActivity.this, error, Toast.LENGTH_SHORT).show();
        finish();
      } else {
        tvPlayerState.setText("Connecting...");
      }
    } else {
      tvPlayerState.setText("Disconnected\nSelect cast button for showing chromecast device");
    }
  }

  /**
   * The worker thread needs Looper.prepare so that a Handler can be created on it for
   * CachingSegment to post to.
   */
  private void startServer() {
    cachingSegment = new CachingSegment(this);
    new Thread(new Runnable() {
      public void run() {
        Looper.prepare();
        Handler myHandler = new Handler() {
          @Override
          public void handleMessage(Message message) {
            // Quitting on the first message lets the thread end after it hands over one URL, and
            // later messages are never handled.
            Looper.myLooper().quit();
            Message msg = mainHandler.obtainMessage(2);
            msg.obj = message.obj;
            mainHandler.sendMessage(msg);
          };
        };
        // If Start returns false, the loop never runs. Instead, "Failed to cast" is posted to the
        // main thread as what 1, and the thread ends.
        if (cachingSegment.Start(
                myHandler, playingItem.getUrl(), 2))
          Looper.loop();
        else {
          Message message = mainHandler.obtainMessage(1);
          message.obj = "Failed to cast";
          mainHandler.sendMessage(message);
        }
      }
    }).start();
  }

  private void stopCasting() {
    ChromecastController.sharedInstant().stop();
    // The labels are reset at once. Later player-state callbacks overwrite them with the device's
    // actual state.
    tvStatus.setText("CAST");
    tvPlayerState.setText("IDLE");
  }

  public void run() {
  }

  @OnClick(R.id.iv_back) void onBack() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // While media is active, requestFinish makes onChromecastStateChanged finish once the player
    // turns idle; otherwise super.onBackPressed runs at once.
    if (ChromecastController.sharedInstant().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE) {
      requestFinish = true;
      stopCasting();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick(R.id.tv_status) void onCast() {
    String state = tvStatus.getText().toString();
    // Only the exact texts "CAST" and "STOP" act, and any other label text leaves the click
    // without effect.
    if (state.equals("CAST")) {
      startCasting(castUrl);
    } else if (state.equals("STOP")) {
      stopCasting();
    }
  }

  @Override
  public void onChromecastConnected() {
    // With no URL yet, for example while the caching server is still starting, a connection alone
    // starts nothing.
    if (castUrl != null)
      startCasting(castUrl);
  }

  @Override
  public void onChromecastDisconnected(String reason) {
    // A disconnect resets the labels but does not finish the screen, even if a back press set
    // requestFinish.
    tvStatus.setText("CAST");
    tvPlayerState.setText("IDLE");
  }

  @Override
  public void onChromecastStateChanged(int newState,String title) {
    Log.i(tag, "onChromecastStateChanged:"+newState);
    // The label follows the controller's friendly state text. tvStatus offers "CAST" when the
    // player is idle and "STOP" in any other state.
    tvPlayerState.setText(ChromecastController.sharedInstant().getFriendlyState());
    if ( newState == MediaStatus.PLAYER_STATE_IDLE ) {
      tvStatus.setText("CAST");
    } else {
      tvStatus.setText("STOP");
    }
    if ( newState == MediaStatus.PLAYER_STATE_IDLE && requestFinish == true) {
      finish();
    }
  }
}
