/*
 * Casts one channel to a Chromecast device and shows connection and player state. onCreate reads
 * the channel from the PlayingItem JSON extra and makes this activity the ChromecastController
 * delegate. If a ChromeCastUri extra is present it casts that directly; otherwise a CachingSegment
 * runs on a background thread and its reported URL is cast. Results reach the UI thread through
 * mainHandler, and castUrl keeps the last URL so a later connection or CAST tap can retry it.
 */
package com.synerex.iptv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridalio.engine.PlayEngine;
import com.synerex.iptv.R;
import com.synerex.iptv.libchromecast.ChromecastController;
import com.synerex.iptv.libchromecast.MediaItem;
import com.synerex.iptv.libchromecast.engine.CachingSegment;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.GsonUtils;

public class CastPlayerActivity extends AppCompatActivity implements ChromecastController.ChromecastControllerDelegate, Runnable {

    @Bind(R.id.mrb_cast)
    MediaRouteButton mediaRouteButton;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_player_state)
    TextView tvPlayerState;
    Channel playingItem;
    String castUrl;
    CachingSegment cachingSegment;

    String tag = CastPlayerActivity.class.getSimpleName();
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ffmpeg stop")) {

            }
        }
    };

    /**
     * Set by onBackPressed so that the next state change to 1 finishes the activity instead of
     * finishing immediately.
     */
    boolean requestFinish;


    /*
    HANDLER EVENT
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // What 1 shows msg.obj as text in tvPlayerState, and what 2 casts msg.obj as a URL.
            // Both are posted from the caching thread, which cannot touch views itself.
            switch (msg.what) {
                case 1:
                    tvPlayerState.setText((String) msg.obj);
                    break;
                case 2:
                    startCasting( msg.obj.toString());
                    break;
            }

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_player);
        ButterKnife.bind(this);
        // The PlayingItem extra must hold valid Channel JSON, since playingItem is used below
        // without a null check.
        playingItem = GsonUtils.instant().fromJson(getIntent().getStringExtra("PlayingItem"), Channel.class);

        //init mediaRouteButton;
        ChromecastController.sharedInstant().setDelegate(this);
        // The delegate is set before casting or caching starts, so connection and state callbacks
        // reach this screen.
        ChromecastController.sharedInstant().setMediaRouteButton(this, mediaRouteButton);

        tvName.setText(playingItem.getName());

        if (getIntent().getStringExtra("ChromeCastUri") != null) {
            castUrl = getIntent().getStringExtra("ChromeCastUri");
            startCasting(castUrl);
        } else {
            startServer();
        }
    }


    /*
   chromecast start server
   */
    private void startServer() {
        // The caching work runs on its own thread with a private Looper so CachingSegment can
        // report through handler. The first message quits that Looper and is forwarded to
        // mainHandler as what 2, so only one result is ever relayed.
        cachingSegment = new CachingSegment(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Looper.myLooper().quit();
                        Message message = mainHandler.obtainMessage(2);
                        message.obj = msg.obj;
                        mainHandler.sendMessage(message);
                    }
                };
                // If Start returns false, the Looper is never entered, the thread ends, and the
                // failure text is posted as what 1.
                if (cachingSegment.Start(handler, playingItem.getUrl(), 2)) {
                    Looper.loop();
                } else {
                    //cannot cast
                    Message message = mainHandler.obtainMessage(1);
                    message.obj= "Failed to cast";
                    mainHandler.sendMessage(message);
                }

            }
        }).start();
    }

    /*
    ChromecastControllerEvent
     */
    @Override
    public void onChromecastDisconnected(String status) {
        tvStatus.setText("CAST");
        tvPlayerState.setText("IDLE");
    }

    @Override
    public void onChromecastStateChanged(int state, String sessionId) {
        Log.i(tag, "onChromecastStateChanged:" + state);
        tvPlayerState.setText(ChromecastController.sharedInstant().getFriendlyState());
        // State 1 labels the toggle CAST and any other state labels it STOP; onCast later reads
        // this label back to choose its action.
        if (state == 1) {
            tvStatus.setText("CAST");
        } else {
            tvStatus.setText("STOP");
        }
        // Completes a back press that onBackPressed deferred.
        if (state == 1 && requestFinish) {
            finish();
        }
    }

    @Override
    public void onChromecastConnected() {
        // Replays a URL that was stored while no device was connected.
        if (castUrl != null)
            startCasting(castUrl);
    }

    private void startCasting(final String url) {
        // Stored before the connection check so onChromecastConnected can replay it.
        castUrl = url;
        if (ChromecastController.sharedInstant().isApplicationConnected()) {
            Log.i(tag, "startCasting url = " + url);
            MediaItem mediaItem = new MediaItem(url, playingItem.getName(), playingItem.getUrl(),
                    "http://cdn.example/livemedia/icon_256.png",
                    "application/x-mpegURL", playingItem.getName());

            Object object = ChromecastController.sharedInstant().playMedia(mediaItem);

            // A String result from playMedia is treated as an error message; any other result
            // counts as the cast starting.
            if (object instanceof String) {
                Toast.makeText(CastPlayerActivity.this, (String) object, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                tvPlayerState.setText("Connecting...");
            }
        } else {
            tvPlayerState.setText("Disconnected\nSelect cast button for showing chromecast device");
        }
    }

    @Override
    public void onBackPressed() {
        // While the player state is not 1, a back press stops casting and leaves finishing to
        // onChromecastStateChanged. Otherwise the back press proceeds normally.
        if (ChromecastController.sharedInstant().getPlayerState() != 1) {
            requestFinish = true;
            stopCasting();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // cachingSegment exists only when startServer ran; on the direct ChromeCastUri path
        // PlayEngine.ffmpegStop is called instead.
        if (cachingSegment != null)
            cachingSegment.stop_caching();
        else {
            PlayEngine.ffmpegStop();
        }
        // PlaybackActivity takes the delegate back when it resumes, before this screen is gone.
        if (ChromecastController.sharedInstant().getDelegate() == this)
            ChromecastController.sharedInstant().setDelegate(null);
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.tv_status)
    void onCast() {
        // The label text doubles as the toggle state and is set by onChromecastStateChanged,
        // onChromecastDisconnected and stopCasting.
        String state = tvStatus.getText().toString();
        if (state.equals("CAST")) {
            startCasting(castUrl);
        } else if (state.equals("STOP")) {
            stopCasting();
        }
    }

    private void stopCasting() {
        ChromecastController.sharedInstant().stop();
        tvStatus.setText("CAST");
        tvPlayerState.setText("IDLE");
    }

    @Override
    public void run() {

    }
}
