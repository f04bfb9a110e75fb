/*
 * Embeds a video player in a RelativeLayout: it builds a hardware, OpenGL or software screen view
 * from the engine's decoding type, starts playback or recording through a PlayEngine, and serves
 * as that engine's delegate for state, audio, frames, buffering and stream info. play and record
 * stop a busy engine and leave a Command in nextCommand, which runs once the engine reports idle;
 * an idle engine gets the link at once. Loading decrypts the link and probes plain HTTP links on a
 * background thread before handing them to the engine. Engine callbacks that touch views are
 * posted to the UI thread to show loading, buffering, recording-time and subtitle overlays, and
 * playing and buffering intervals are timed and reported to the delegate on stop. Screen fit mode
 * and decoder choice are kept in shared preferences.
 */
package com.bridalio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalio.core.BuildConfig;
import com.bridalio.core.Command;
import com.bridalio.core.Constants;
import com.bridalio.engine.PlayEngine;
import com.bridalio.engine.StreamInfo;
import com.bridalio.library.R;
import com.bridalio.subtitles.SubtitleManager;
import com.bridalio.subtitles.SubtitleView;
import com.bridalio.util.CLog;
import com.bridalio.util.FontUtils;
import com.bridalio.util.VolleyUtils;
import com.vise.decrypter.Rule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import np.NPFog;

public class LiveStreamPlayer extends RelativeLayout implements View.OnClickListener, Constants, PlayEngine.EngineDelegate {
    /**
     * Fixed id given to whichever screen view is added, so changeDecoder can find and remove the
     * current one before adding its replacement.
     */
    public static final int ID_SCREEN_VIEW = R.id.screenview_screen_view;
    String tag = "LiveStreamPlayer";
    /**
     * Shared-preferences file name; it holds the screen fit mode and the decoder choice.
     */
    String SHARE_FILE = LiveStreamPlayer.class.getName();
    String SHARE_ADJUST_SCREEN = "adjust_screen";
    /**
     * Fit mode used when none is stored; getViewTypeStr maps 2 to "BEST FIT", 1 to "CROP" and 0 to
     * "STRETCH".
     */
    int DEFAULT_ADJUST_SCREEN = 2;
    String SHARE_DECODER = "decoder";
    int DEFAULT_DECODER = 0;
    /**
     * Created by initAudioFromEngine, written by updateAudioWithData, and released and set to null
     * by stopCurrentStream and stopDrawBitmapAndPlayAudio.
     */
    AudioTrack audioPlayer;
    LiveStreamPlayerDelegate delegate;

    private PlayEngine engine;
    /**
     * Pending play (id 0) or record (id 1) request. It is stored while the engine is stopped and
     * consumed by processNextCommand when the engine reports idle.
     */
    private Command nextCommand;
    private boolean passthrough;

    /**
     * Seconds shown by the recording timer; reset to 0 each time the recording overlay is created.
     */
    int runningWithSeconds;
    Activity activity;
    int width, height;

    SubtitleManager subtitleManager;
    Timer timerUpdateSubTitle;
    /**
     * Current link and its type. load's background thread replaces url.url with the decrypted
     * link, and the buffering and status callbacks read url.type.
     */
    private URL url = null;
    private boolean forceInternalEngine = false;
    /**
     * When true, load does not call engine.play for http links containing ".m3u8".
     */
    private boolean bUseHlsCache = false;

    /**
     * Receives player events. onStateChange and the subtitle/overlay work run on the UI thread,
     * while onUpdatePlayBufferingTime, onVideoInfoUpdate, updateThumb, onDecryptedLink and
     * onHLSReady are called on whatever thread the engine uses for that callback.
     */
    public interface LiveStreamPlayerDelegate {
        void onDecryptedLink(String link);

        void updateThumb(Bitmap bitmap);

        void onUpdatePlayBufferingTime(long duration, long bufferingTime);

        void onStateChange(LiveStreamPlayer player, int engineState, String errDetail);

        void onFailed(LiveStreamPlayer player, int errorCode, String errDetail);

        void onVideoInfoUpdate(LiveStreamPlayer streamPlayer);

        void onHLSReady();
    }

    /**
     * Values compared against URL.type. Links of TYPE_VIDEO_FILE skip buffering-percent reports
     * and status text, and show a loading overlay without text while connecting.
     */
    public class LinkType {
        public static final int TYPE_VIDEO_FILE = 0;
        public static final int TYPE_LIVE_STREAM = NPFog.d(43472141);
        public static final int TYPE_SMB = NPFog.d(43472142);
    }

    private class HandlerEvent {
        public static final int CHECK_TS_LINK_DONE = NPFog.d(43472141);
        public static final int UPDATE_BUFFERING_STATE = NPFog.d(43472142);
    }

    /**
     * Screen view currently in the layout; its concrete class (HW, GL or SW) decides how frames,
     * sizing and getSurfaceView behave.
     */
    Screen surfaceView;

    /**
     * The decoding type goes both into the PlayEngine constructor and into setDecoder, which also
     * stores it in preferences. The font helper and the Volley request queue are bound to the
     * activity here as well.
     */
    public LiveStreamPlayer(Activity activity, int width, int height, boolean debug, int decodingType, boolean useParseOffline, boolean useHlsCache) {
        super(activity);
        BuildConfig.DEBUG = debug;
        CLog.i(tag, "width " + width + " height=" + height);
        this.activity = activity;
        this.width = width;
        this.height = height;
        bUseHlsCache = useHlsCache;
        // The engine must exist before setDecoder and addSurfaceView, because both read or set its
        // decoding type.
        engine = new PlayEngine(activity, this,
                decodingType);
        engine.setUseParseOffline(useParseOffline);
        this.setDecoder(decodingType);
        addSurfaceView();
        subtitleManager = new SubtitleManager(activity);
        FontUtils.sharedInstant().setContext(activity);
        VolleyUtils.sharedInstant().newRequestQueue(activity);
    }

    /**
     * Picks the screen view from the engine's decoding type: 0 hardware, 1 OpenGL, 2 software. Any
     * other value adds no view and leaves surfaceView unchanged, but the screen is still kept on.
     */
    private void addSurfaceView() {
        CLog.i(tag, "addSurfaceView begin");
        if (getEngine().getDecodingType() == 0) {
            // hardware decode
            HWScreenView view = new HWScreenView(activity, width, height, this);
            view.setId(ID_SCREEN_VIEW);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The engine's hardware decoder listens to the surface's lifecycle, so it learns when
            // the surface it renders into is created or destroyed.
            view.surface.getHolder().addCallback(getEngine().getHardwareDecode());
            surfaceView = view;
        } else if (getEngine().getDecodingType() == 1) {
            // Open gl decode
            GLScreenView view = new GLScreenView(activity, width, height, this);
            view.setId(ID_SCREEN_VIEW);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            surfaceView = view;
        } else if (getEngine().getDecodingType() == 2) {
            // software decode
            SWScreenView view = new SWScreenView(activity, width, height, true, this);
            view.setId(ID_SCREEN_VIEW);
            // The software view is readied before it is attached.
            view.ready();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            surfaceView = view;
        }
        setKeepScreenOn(true);
        CLog.i(tag, "addSurfaceView done");
    }

    private void cancelTimerSubtitle() {
        if (timerUpdateSubTitle != null) {
            timerUpdateSubTitle.cancel();
            timerUpdateSubTitle = null;
        }

    }

    /**
     * Formats milliseconds as "MM:SS", or as "HH:MM:SS" when the hour is nonzero. For example,
     * 3725000 ms gives 3725 s, which is 5 s, 62 min, 2 min after the hour and 1 h, so "01:02:05";
     * 65000 ms gives "01:05". Zero or negative input gives "00:00".
     */
    private String convertMS(int time) {
        if (time <= 0)
            return "00:00";
        int seconds = time / 1000;
        int second = seconds % 60;
        int minutes = seconds / 60;
        int minute = minutes % 60;
        // Hours wrap at 24, so 25 hours shows as "01:…".
        int hour = minutes / 60 % 24;
        String txtSec = (second < 10) ? "0" + second : "" + second, txtMinute = (minute < 10) ? "0" + minute : ""
                + minute, txtHour = (hour < 10) ? "0" + hour : "" + hour;
        if (hour == 0)
            return txtMinute + ":" + txtSec;
        return txtHour + ":" + txtMinute + ":" + txtSec;
    }

    @Override
    public void onClick(View v) {
    }

    private void dimissRunningTimeOfRecording() {
        View view = findViewById(R.id.rl_running_time_of_record);
        removeView(view);
    }

    private void dismissLoadingLayout() {
        View view = findViewById(R.id.rl_loading);
        removeView(view);
    }

    /**
     * Label for the stored fit mode, shown briefly by setViewType. An unknown stored value yields
     * an empty string.
     */
    private String getViewTypeStr() {
        int viewType = activity.getSharedPreferences(SHARE_FILE, 0).getInt(
                SHARE_ADJUST_SCREEN, DEFAULT_ADJUST_SCREEN);
        if (viewType == 1)
            return "CROP";
        if (viewType == 2)
            return "BEST FIT";
        if (viewType == 0)
            return "STRETCH";
        return "";
    }

    /**
     * Resets the engine's stop and connection timers, starts a new connection timer, sets engine
     * state 6 and reports it, then does the decrypting and probing on a new thread so the network
     * work stays off the caller's thread.
     */
    private void load() {
        engine.clearAllStopTimer();
        engine.clearConnectionTimer();
        engine.runConnectTimer();
        engine.setEngineState(6);
        if (delegate != null) {
            delegate.onStateChange(this, engine.getEngineState(), null);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // get next link passing rule
                String nextLink = engine.decryptLink(url.url);
                Log.i(tag, "Decypted Link = " + nextLink);
                if (nextLink != null)
                    url.url = nextLink;

                Rule rule = engine.getCurrentRule();
                if (rule != null && "exo".equals(rule.getPlayer())) {
                    // an exo rule does not change how the link is played
                }

                // Only http(s) links that are not HLS playlists are probed. HLS links are skipped
                // entirely when the HLS cache is on, and all other links go straight to
                // engine.play with type 0.
                if ((url.url.toLowerCase().startsWith("http://")
                        || url.url.toLowerCase().startsWith("https://"))
                        && !url.url.toLowerCase().contains(".m3u8")) {
                    // Links carrying " engineOptions=" are not probed and are played with type 0.
                    if (url.url.indexOf(" engineOptions=") == -1) {
                        try {
                            HttpURLConnection httpUrl = (HttpURLConnection) (new java.net.URL(url.url).openConnection());
                            httpUrl.setDefaultUseCaches(false);
                            httpUrl.setUseCaches(false);
                            httpUrl.setRequestMethod("GET");
                            httpUrl.setInstanceFollowRedirects(true);
                            // The probe waits up to 15 s to connect and 5 s per read; a timeout
                            // raises an IOException, and the link then falls through to type 0
                            // playback.
                            httpUrl.setConnectTimeout(15000);
                            httpUrl.setReadTimeout(5000);
                            httpUrl.connect();
                            boolean isTs = false;
                            String transEncode = httpUrl.getHeaderField("Transfer-Encoding");
                            // A response counts as MPEG-TS only if it is not chunked, has a
                            // missing or zero Content-Length, and has a Content-Type of exactly
                            // "video/mp2t" (case-insensitive).
                            if (transEncode == null || !transEncode.toLowerCase().contains("chunk")) {
                                if (httpUrl.getHeaderField("Content-Length") == null || httpUrl.getHeaderField("Content-Length").equals("0")) {
                                    if (httpUrl.getHeaderField("Content-Type") != null && httpUrl.getHeaderField("Content-Type").toLowerCase().equals("video/mp2t")) {
                                        isTs = true;
                                    }
                                }
                            }
                            if (isTs) {
                                // unchunked MPEG-TS stream without a length is played as a TS link
                                Log.i(tag, "play with url =" + url.url);
                                engine.play(url.url, 1);
                                return;
                            } else {
                                // For non-TS responses the probe connection is closed before the
                                // engine opens the link itself.
                                httpUrl.disconnect();
                            }

                        } catch (IOException e) {
                            // After an I/O failure the link is still handed to the engine below
                            // with type 0.
                            e.printStackTrace();
                            Log.i(tag, "exception play with url =" + url.url);

                        }

                        engine.play(url.url, 0);
                    } else {
                        engine.play(url.url, 0);
                    }
                } else if (url.url.toLowerCase().startsWith("http")
                        && url.url.toLowerCase().contains(".m3u8")
                        && bUseHlsCache) {
                    // HLS with cache enabled: playback is not started here
                } else {
                    engine.play(url.url, 0);
                }

            }
        }).start();

    }

    /**
     * Runs the pending command and clears it, returning true only if it was a play (id 0) or
     * record (id 1). The caller keeps the loading overlay when true. Any other id is dropped and
     * returns false.
     */
    private boolean processNextCommand() {
        boolean bSucces = false;
        if (nextCommand != null) {
            int command = nextCommand.id;
            if (command == 0) {
                url = (URL) nextCommand.data;
                load();
                bSucces = true;
            } else if (command == 1) {
                url = (URL) nextCommand.data;
                // By now the engine is idle, so record starts directly instead of queueing again.
                this.record(url.url, nextCommand.getPathFileRecording());
                bSucces = true;
            }
            nextCommand = null;
        }
        return bSucces;
    }

    private void removeBufferingView() {
        View engineStateView = findViewById(R.id.rl_engine_state);
        removeView(engineStateView);
    }

    /**
     * Clears all six timing fields, so the next playing and buffering totals start from zero.
     */
    private void resetPlayTime() {
        this.playing_amount = 0;
        buffering_amount = 0;
        start_playing_time = 0;
        start_buffering_time = 0;

        duration_amount = 0;
        start_duration_time = 0;
    }

    /**
     * Inflates the engine-state overlay once with a light typeface. Later calls bring the existing
     * overlay to the front and only replace its text.
     */
    private void showBufferingView(String message) {

        View engineStateView = findViewById(R.id.rl_engine_state);
        if (engineStateView == null) {
            engineStateView = View.inflate(activity,
                    R.layout.layout_player_engine_state, null);
            addView(engineStateView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Typeface tf = FontUtils.sharedInstant().light();
            ((TextView) engineStateView.findViewById(R.id.tv_engine_state))
                    .setTypeface(tf);
        } else
            engineStateView.bringToFront();
        ((TextView) engineStateView.findViewById(R.id.tv_engine_state))
                .setText(message);
    }

    /**
     * Shows the recording overlay once (later calls return early) and starts a one-second timer
     * whose ticks run on the UI thread.
     */
    private void showRunningTimeOfRecording() {
        if (findViewById(R.id.rl_running_time_of_record) != null)
            return;
        View view = View.inflate(getContext(),
                R.layout.recording_running_time, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        runningWithSeconds = 0;
        // final so the tick code can cancel its own timer.
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TextView tvRunningTime = (TextView) findViewById(R.id.tv_running_time);
                        // The timer stops itself once the overlay has been removed, for example by
                        // dimissRunningTimeOfRecording on idle.
                        if (tvRunningTime == null) {
                            if (timer != null)
                                timer.cancel();
                            return;
                        }
                        // Time is shown only while the engine is playing or buffering, since
                        // getEngineState maps buffering to 2. Any other state cancels the timer.
                        if (tvRunningTime != null
                                && getEngineState() == 2) {
                            String formattedTime = convertMS(runningWithSeconds * 1000);
                            tvRunningTime.setText(formattedTime);
                        } else if (timer != null)
                            timer.cancel();
                        // The counter increments on every tick that reaches here, including the
                        // one that cancels the timer.
                        runningWithSeconds++;
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Looks up the subtitle text for the current playback position and sets it, rendered as HTML,
     * on the UI thread. Parsing errors are logged and skipped.
     */
    private void updateSubtitle() {
        if (subtitleManager.isSubtitleAvailable()) {
            // Position is in milliseconds, shifted back by the subtitle delay: at 12.5 s with a
            // delay of 2, the lookup uses 12500 - 2000 = 10500.
            int position = (int) (engine.getCurrentTime() * 1000);
            position -= subtitleManager.getDelay() * 1000;
            try {
                final String content = subtitleManager
                        .getCurrentContent(position);
                if (content != null) {
                    CLog.i(tag, "subtitle:" + content);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            TextView tvContent = (TextView) findViewById(R.id.tv_subtitle);
                            if (tvContent != null && content != null)
                                tvContent.setText(Html.fromHtml(content));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while connecting, playing or buffering, which are the states in which play and record
     * stop the engine first and queue their request.
     */
    public boolean canStop() {
        return getEngineState() == 2
                || getEngineState() == 1;
    }

    /**
     * Stores the new decoder and swaps in a matching screen view. If a stream is already playing,
     * resizing is posted to the new view so it runs from the view's queue after this change.
     */
    public void changeDecoder(int decoder) {
        this.setDecoder(decoder);
        removeView(findViewById(ID_SCREEN_VIEW));
        addSurfaceView();
        if (getEngineState() == 2 && getStreamInfo() != null) {
            if (surfaceView instanceof View)
                ((View) surfaceView).post(new Runnable() {

                    @Override
                    public void run() {
                        updateDimension();
                    }
                });
        }
    }

    /**
     * Cycles the stored fit mode 2 → 1 → 0 → 2 (BEST FIT, CROP, STRETCH), and treats any other
     * stored value as 0.
     */
    public void changeViewType() {
        int viewType = activity.getSharedPreferences(SHARE_FILE, 0).getInt(
                SHARE_ADJUST_SCREEN, DEFAULT_ADJUST_SCREEN);
        if (viewType == 2)
            viewType = 1;
        else if (viewType == 1)
            viewType = 0;
        else
            viewType = 2;
        // Has no effect unless the engine is playing or buffering.
        setViewType(viewType);

    }

    public void clearSubtitle() {
        subtitleManager.clearSubtitle();
    }


    @Override
    public AudioTrack getAudioTrack() {
        return null;
    }

    public int getDecoder() {
        return engine.getDecodingType();
    }

    public PlayEngine getEngine() {
        return engine;
    }

    /**
     * Buffering (4) is folded into playing (2), so callers that check for 2 also cover buffering.
     */
    public int getEngineState() {
        int engineState = engine.getEngineState();
        // buffering is reported as playing
        if (engineState == 4)
            engineState = 2;
        return engineState;
    }

    public Command getNextCommand() {
        return nextCommand;
    }

    private String recordingFilePath = null;

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public StreamInfo getStreamInfo() {
        return engine.getStreamInfo();
    }

    /**
     * Returns the hardware view's inner surface or the software view itself; for the OpenGL view
     * (or none) it returns null.
     */
    @Override
    public SurfaceView getSurfaceView() {
        if (surfaceView instanceof HWScreenView)
            return ((HWScreenView) surfaceView).surface;
        if (surfaceView instanceof SWScreenView)
            return (SWScreenView) surfaceView;
        return null;
    }

    public int getViewType() {
        return activity.getSharedPreferences(SHARE_FILE, 0).getInt(
                SHARE_ADJUST_SCREEN, DEFAULT_ADJUST_SCREEN);
    }

    /**
     * Builds a streaming music-stream AudioTrack that is always stereo, at the smallest buffer
     * size the platform allows for the rate and format, and starts it at once.
     */
    @Override
    public void initAudioFromEngine(int samplingRate, int channelCount,
                                    int bitspersample, boolean isPassThrough) {
        CLog.i(tag, "initAudioInJava: frequency: " + samplingRate + " channel:"
                + channelCount + " bitpersample: " + bitspersample
                + " passthrough:" + isPassThrough);
        int numchannel = AudioFormat.CHANNEL_OUT_STEREO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        // Passthrough forces 16-bit PCM, blocks the calling thread for one second, then posts a
        // "Passthrough on" toast to the UI thread.
        if (isPassThrough) {
            format = AudioFormat.ENCODING_PCM_16BIT;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "Passthrough on",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without passthrough, only 8 bits per sample switches to 8-bit PCM; every other depth
            // keeps 16-bit.
            if (bitspersample == 16)
                format = AudioFormat.ENCODING_PCM_16BIT;
            else if (bitspersample == 8)
                format = AudioFormat.ENCODING_PCM_8BIT;
        }

        int minBufSize = AudioTrack.getMinBufferSize(samplingRate, numchannel,
                format);

        CLog.i(tag, "AudioTrack-minbufferSize: " + minBufSize);
        try {
            audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
                    samplingRate, numchannel, format, minBufSize,
                    AudioTrack.MODE_STREAM);
            audioPlayer.play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            CLog.e(tag, "loi tao audioTrack");
            // If the AudioTrack constructor rejects the parameters, audioPlayer still holds the
            // previous track, which is stopped and dropped here.
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer = null;
            }
        }
    }

    /**
     * Only when subtitles are loaded, adds a SubtitleView and (re)starts a timer that first fires
     * after 1 s and then every 1 s. Each tick runs on the UI thread and either refreshes the text
     * or cancels the timer once subtitles or the tv_subtitle view are gone.
     */
    public void initSubtitleView() {
        if (subtitleManager.isSubtitleAvailable()) {
            SubtitleView subtitleView = new SubtitleView(activity);
            addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            // Cancelling an earlier timer keeps repeated calls from running two refresh loops.
            if (timerUpdateSubTitle != null) {
                timerUpdateSubTitle.cancel();
            }
            timerUpdateSubTitle = new Timer();
            timerUpdateSubTitle.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (subtitleManager.isSubtitleAvailable()
                                    && findViewById(R.id.tv_subtitle) != null)
                                updateSubtitle();
                            else
                                cancelTimerSubtitle();
                        }
                    });
                }

            }, 1000, 1000);// update each 1s

        }
    }

    public boolean isForceInternalEngine() {
        return forceInternalEngine;
    }

    public boolean isPassthrough() {
        return passthrough;
    }

    /**
     * True only while playing or buffering and the engine itself reports a pause.
     */
    public boolean isPausing() {
        return this.isPlaying() && engine.isPausing();
    }

    public boolean isPlaying() {
        return getEngineState() == 2;
    }

    public boolean isSubtitleAvailable() {
        return subtitleManager.isSubtitleAvailable();
    }

    @Override
    public void onDecryptedLink(String nextLink) {
        if (delegate != null)
            delegate.onDecryptedLink(nextLink);

    }

    /**
     * Drops pending buffering messages and the delayed overlay removal, and stops the subtitle
     * timer.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        cancelTimerSubtitle();

    }

    @Override
    public void onHLSReady() {
        if (delegate != null) {
            delegate.onHLSReady();
        }
    }

    /**
     * Reads name:value header pairs from a "headers::…" segment of the link. The segment ends at
     * the next "::" or at the end of the string, and the tag must start at index 2 or later. For
     * example, "x headers::Accept:text%2Fhtml:X-Id:7" gives {Accept=text/html, X-Id=7}.
     */
    Map parseEngineOptions(String url) {
        String headers = null;
        int idx_s = url.indexOf("headers::");
        if (idx_s > 1) {
            idx_s += "headers::".length();
            int idx_e = url.indexOf("::", idx_s);
            if (idx_e == -1)
                idx_e = url.length();
            if (idx_e > -1)
                headers = url.substring(idx_s, idx_e);
        }
        Map headerMap = new HashMap();
        if (headers != null) {

            headers = headers.replaceAll("http://", "http%3A//");
            headers = headers.replaceAll("https://", "https%3A//");
            String[] headerArry = headers.split(":");
            // An odd number of parts leaves the map empty. A pair that fails to decode is skipped,
            // and the other pairs are still added.
            if (headerArry != null && headerArry.length % 2 == 0) {
                // entries are name:value pairs
                for (int i = 0; i < headerArry.length; i += 2) {
                    try {
                        headerMap.put(URLDecoder.decode(
                                headerArry[i], "utf-8"), URLDecoder
                                .decode(headerArry[i + 1], "utf-8")
                        );
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return headerMap;
    }

    /**
     * True only when "exo::1" appears at index 2 or later; a link starting with it returns false.
     */
    boolean parseExo(String url) {
        int idx_s = url.indexOf("exo::1");
        return idx_s > 1;
    }

    /**
     * Extracts the value after "user_agent::" up to the next "::" or the end of the string. For
     * example, "s user_agent::Foo/1.0::x" gives "Foo/1.0". Returns null when the tag is absent or
     * starts before index 2.
     */
    String parseUserAgent(String url) {
        String userAgent = null;
        int idx_s = url.indexOf("user_agent::");
        if (idx_s > 1) {
            idx_s += "user_agent::".length();
            int idx_e = url.indexOf("::", idx_s);
            if (idx_e == -1)
                idx_e = url.length();
            if (idx_e > -1)
                userAgent = url.substring(idx_s, idx_e);
        }
        return userAgent;
    }

    public void pause(boolean value) {
        engine.setPauseEngine(value);
    }

    /**
     * Clears the timing totals and the engine's last error. If the engine is busy, stores a play
     * command and stops it; the link then loads when the engine reports idle. Otherwise it loads
     * at once.
     */
    public void play(String path, int type) {
        Log.i(tag, "play: " + path);
        resetPlayTime();
        engine.setiLastError(0);
        engine.setsLastError(null);
        URL url = new URL(path, type);
        if (canStop()) {
            Command command = new Command(0, url);
            nextCommand = command;
            stop();
        } else {
            this.url = url;
            load();
        }
    }

    /**
     * Millisecond timing totals and the start times of the intervals still running; a start time
     * of 0 means no interval is running. updateInterfaceForEngine maintains them and resetPlayTime
     * clears them.
     */
    long duration_amount = 0L;
    long playing_amount = 0L;
    long buffering_amount = 0L;

    long start_duration_time = 0L;
    long start_playing_time = 0L;
    long start_buffering_time = 0L;

    /**
     * Like play but for recording, with a link of type 2. When idle, it marks the engine as
     * recording, restarts the connection timer and starts recording to recordingFilePath,
     * bypassing load and its link decryption and probing.
     */
    public void record(String path, String recordingFilePath) {
        resetPlayTime();
        URL url = new URL(path, 2);
        if (canStop()) {
            Command command = new Command(1, url);
            command.setPathFileRecording(recordingFilePath);
            nextCommand = command;
            stop();
        } else {
            this.url = url;
            this.engine.setbRecording(true);
            engine.clearAllStopTimer();
            engine.clearConnectionTimer();
            engine.runConnectTimer();
            engine.startRecord(path, recordingFilePath);
            this.recordingFilePath = recordingFilePath;
        }
    }

    @Override
    public void requestRender() {

    }

    public void restoreEngineState(int i) {
        engine.restoreEngineState(i);
    }

    /**
     * Set timeout to engine connection.
     *
     * @param timeout
     */
    public void setConnectionTimeout(Integer timeout) {
        engine.setConnectionTimeout(timeout);
    }

    public void setDecoder(int jniDecoder) {
        Log.i(tag, "decoderType=" + jniDecoder);
        engine.setDecodingType(jniDecoder);
        // commit writes the preference synchronously, so a later read in this process sees the new
        // decoder.
        activity.getSharedPreferences(SHARE_FILE, 0).edit()
                .putInt(SHARE_DECODER, jniDecoder).commit();
    }

    /**
     * Writes only the stored default and does not resize the current view, unlike setViewType.
     */
    public void setDefaultForViewType(Context context, int viewType) {
        Log.i(tag, "setDefaultForViewType=" + viewType);
        context.getSharedPreferences(SHARE_FILE, 0).edit()
                .putInt(SHARE_ADJUST_SCREEN, viewType).commit();
    }

    public void setDelegate(LiveStreamPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public LiveStreamPlayer setForceInternalEngine(boolean forceInternalEngine) {
        this.forceInternalEngine = forceInternalEngine;
        return this;
    }

    public void setNextCommand(Command nextCommand) {
        this.nextCommand = nextCommand;
    }

    public void setPassthrough(boolean passthrough) {
        this.passthrough = passthrough;
        engine.setPassthrough(passthrough);

    }

    public void setRecordingFilePath(String recordingFilePath) {
        this.recordingFilePath = recordingFilePath;
    }

    /**
     * Parses the file with the given encoding and reports whether subtitles are now available. The
     * overlay and refresh timer start only through initSubtitleView.
     */
    public boolean setSubtitleFile(String pathSubtitle, String encode) {
        subtitleManager.parseSubtitle(pathSubtitle, encode);
        return subtitleManager.isSubtitleAvailable();
    }


    /**
     * Only the software view uses a frame timer; the call is ignored for the other views.
     */
    @Override
    public void setVideoTimer(final int timerInterval) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (surfaceView instanceof SWScreenView)
                    ((SWScreenView) surfaceView).setTimerInterval(timerInterval);
            }
        });
    }

    /**
     * Applies and stores the fit mode, then shows its label as a buffering-style overlay that
     * runRemoveBuffering clears after 3 s.
     */
    public void setViewType(int viewType) {
        if (getEngineState() != 2)
            return;
        surfaceView.adjustScreenSize(viewType);
        // Removing the earlier callback first restarts the 3 s window when the mode is changed
        // again quickly.
        handler.removeCallbacks(runRemoveBuffering);
        handler.postDelayed(runRemoveBuffering, 3000);
        // The mode is stored before the label is shown, because getViewTypeStr reads it from
        // preferences.
        activity.getSharedPreferences(SHARE_FILE, 0).edit().putInt(SHARE_ADJUST_SCREEN, viewType).commit();
        showBufferingView(getViewTypeStr());
    }

    /**
     * Shows or updates the loading overlay. While the engine is stopping the text is forced to
     * "Stopping...", and null text hides the label. true selects the drawable background and false
     * a transparent one.
     */
    public void showLoading(boolean transparentBackground, final String content) {
        CLog.i(tag, "show:" + content);
        String text = content;
        if (getEngineState() == 3) {
            text = "Stopping...";
        }
        View loadingView = findViewById(R.id.rl_loading);
        if (loadingView == null) {
            loadingView = View.inflate(activity, R.layout.player_loading, null);
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else
            loadingView.bringToFront();
        if (transparentBackground)
            loadingView.setBackgroundResource(R.drawable.background);
        else
            loadingView.setBackgroundColor(Color.TRANSPARENT);
        if (text != null) {
            ((TextView) loadingView.findViewById(R.id.tv_loading_text))
                    .setText(text);
            loadingView.findViewById(R.id.tv_loading_text)
                    .setVisibility(VISIBLE);
        } else
            loadingView.findViewById(R.id.tv_loading_text)
                    .setVisibility(GONE);
    }

    public void stop() {
        stopCurrentStream();
    }

    /**
     * call engine to stop play media stream
     */
    @Override
    public void stopCurrentStream() {
        engine.clearConnectionTimer();
        // Does nothing more while the engine is already stopping.
        if (getEngineState() != 3) {
            if (audioPlayer != null) {
                try {
                    audioPlayer.flush();
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If releasing the audio track throws, the method returns without calling
                    // engine.stop.
                    return;
                }
            }

            // An idle engine is not stopped again.
            if (getEngineState() != 0)
                engine.stop();
        }

    }

    @Override
    public void stopDrawBitmapAndPlayAudio() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (engine.getDecodingType() == 2)
                    stopDrawBitmapSW();
                if (audioPlayer != null) {
                    try {
                        audioPlayer.flush();
                        audioPlayer.stop();
                        audioPlayer.release();
                        audioPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void stopDrawBitmapSW() {
        if (surfaceView instanceof SWScreenView)
            ((SWScreenView) surfaceView).stopDraw();
    }

    @Override
    public void switchSoftwareDecoding(String current) {
    }

    @Override
    public void updateAudioWithData(byte[] array) {
        // Writes PCM bytes in full to the current track and ignores them when there is no track.
        if (array == null)
            return;
        // The field is read once, so a release that nulls it between the check and the write
        // cannot cause a NullPointerException here.
        AudioTrack player = audioPlayer;
        if (player != null) {
            player.write(array, 0, array.length);
        }

    }

    /**
     * Mutable link holder; load may replace url in place with the decrypted link.
     */
    public class URL {
        public String url;
        public int type;

        public URL(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }

    @Override
    public void updateBufferStatus(int percent, PlayEngine engine) {
        // Plain video files never show buffering percentages.
        if (url.type == LinkType.TYPE_VIDEO_FILE)
            return;
        // what = 1 matches the buffering case in handler, which updates the overlay on the
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("percent", percent);
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * Reads the player's current laid-out size into width and height. The software view is sized
     * from the stream's video dimensions, and the other views from the stored fit mode.
     */
    public void updateDimension() {
        width = getWidth();
        height = getHeight();
        int viewType = activity.getSharedPreferences(SHARE_FILE,
                0).getInt(SHARE_ADJUST_SCREEN,
                DEFAULT_ADJUST_SCREEN);
        if (surfaceView instanceof SWScreenView && getStreamInfo() != null) {
            ((SWScreenView) surfaceView).updateVideoDimension(getStreamInfo().widthVideo, getStreamInfo().heightVideo);
        } else
            surfaceView.adjustScreenSize(viewType);
    }

    @Override
    public void updateInterfaceForEngine(final PlayEngine engine) {
        // State is read once so the timing updates and the posted UI work both act on the same
        // value.
        final int finalState = engine.getEngineState();
        switch (finalState) {
            case 0:
                Log.i(tag, "PlayEngine: idle");
                break;
            case 1:
                Log.i(tag, "PlayEngine: connecting");
                break;
            // Entering playing closes any buffering interval. start_playing_time is set only if it
            // is not already running, so repeated playing reports do not restart it.
            // start_duration_time is set only on the first entry into playing.
            case 2:
                Log.i(tag, "PlayEngine: playing");
                if (start_buffering_time > 0) {
                    buffering_amount += (System.currentTimeMillis() - start_buffering_time);
                    start_buffering_time = 0;
                }

                if (start_playing_time == 0) {
                    start_playing_time = System.currentTimeMillis();
                }
                if (start_duration_time == 0) {
                    start_duration_time = System.currentTimeMillis();
                }
                break;
            // Entering buffering opens a buffering interval and closes any running playing
            // interval into playing_amount.
            case 4:
                Log.i(tag, "PlayEngine: buffering");
                if (start_buffering_time == 0) {
                    start_buffering_time = System.currentTimeMillis();
                }

                if (start_playing_time > 0) {
                    playing_amount += (System.currentTimeMillis() - start_playing_time);
                    start_playing_time = 0;
                }
                break;
            // Stopping closes any running intervals and, if playback ever started, reports totals.
            // For example, playing at 0 s, buffering at 10 s, playing again at 13 s and stopping
            // at 20 s gives buffering 3000 ms and playing 20000 - 3000 = 17000 ms.
            case 3:
                Log.i(tag, "PlayEngine: stopping");

                if (start_playing_time > 0) {
                    playing_amount += (System.currentTimeMillis() - start_playing_time);
                    start_playing_time = 0;
                }

                if (start_buffering_time > 0) {
                    buffering_amount += (System.currentTimeMillis() - start_buffering_time);
                    start_buffering_time = 0;
                }
                if (start_duration_time > 0) {
                    duration_amount = (System.currentTimeMillis() - start_duration_time);
                    // The reported playing time is the whole span since the first playing state
                    // minus buffering, replacing the sum accumulated above.
                    playing_amount = duration_amount - buffering_amount;
                    if (delegate != null)
                        delegate.onUpdatePlayBufferingTime(playing_amount, buffering_amount);
                }
                break;
            default:
                break;

        }
        // View work and the delegate's onStateChange run on the UI thread; the delegate gets the
        // buffering-folded state and the engine's last error detail.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null)
                    delegate.onStateChange(LiveStreamPlayer.this, getEngineState(), engine.getLastErrorDetail());
                switch (finalState) {
                    case 0:
                        // On idle the queued command, if any, starts; the loading overlay stays up
                        // when a command started and is dismissed otherwise. The recording and
                        // buffering overlays are removed either way.
                        if (!processNextCommand())
                            dismissLoadingLayout();
                        dimissRunningTimeOfRecording();
                        removeBufferingView();
                        engine.clearAllStopTimer();
                        break;
                    case 1:
                        // File links show the loading overlay without text while connecting; other
                        // links show "Connecting...".
                        if (url.type == LinkType.TYPE_VIDEO_FILE)
                            showLoading(false, null);
                        else
                            showLoading(false, "Connecting...");
                        break;
                    case 2:
                        if (engine.isbRecording())
                            showRunningTimeOfRecording();

                        if (surfaceView instanceof View)
                            ((View) surfaceView).post(new Runnable() {

                                @Override
                                public void run() {
                                    updateDimension();
                                }
                            });
                        // Per the log below, error 13 means the hardware decoder is unusable, so
                        // the view switches to decoder 1 and the loading overlay stays up.
                        if (engine.getLastErrorCode() == 13) {
                            CLog.i(tag, "Hardware decoder invalid -> change to software plus decoder");
                            changeDecoder(1);
                        } else {
                            dismissLoadingLayout();
                            removeBufferingView();

                            engine.clearConnectionTimer();
                        }
                        break;
                    case 4:
                        showLoading(false, "Buffering...");
                        break;
                    case 3:
                        showLoading(false, null);
                        break;
                }

            }
        });
    }

    /**
     * Handles buffering-percent messages from updateBufferStatus on the looper of the thread that
     * constructed the player. buffering0Count counts reports that did not take the first branch
     * and is reset when buffering ends.
     */
    Handler handler = new Handler() {
        int buffering0Count = 0;

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:
                    int percent = bundle.getInt("percent");
                    // A 0% report shows the overlay only after an earlier report; otherwise the
                    // counter is incremented.
                    if (percent == 0 && buffering0Count > 0)
                        showBufferingView("Buffering " + percent + "%...");
                    else
                        buffering0Count++;

                    // Any percentage from 0 to 99 shows the overlay. 100 or more, or a negative
                    // value, removes it and resets the counter.
                    if (percent >= 0 && percent < 100) {
                        showBufferingView("Buffering " + percent + "%...");
                    } else {
                        removeBufferingView();
                        buffering0Count = 0;
                    }

                    break;
            }

        }
    };
    /**
     * Posted by setViewType to clear the fit-mode label after its delay.
     */
    Runnable runRemoveBuffering = new Runnable() {

        @Override
        public void run() {
            removeBufferingView();
        }
    };

    @Override
    public void updateSatusEngine(final String status) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Status text is shown only for links that are not plain video files, and only
                // once a link has been set.
                if (url != null && url.type != LinkType.TYPE_VIDEO_FILE)
                    showLoading(false, status + "...");
            }
        });
    }

    @Override
    public void updateScreenWithData(final ByteBuffer bitmap) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Frames are drawn only when the decoder is software (type 2) and the software
                // view is present; otherwise they are ignored.
                if (engine.getDecodingType() == 2
                        && surfaceView instanceof SWScreenView)
                    ((SWScreenView) surfaceView).setBitmap(bitmap);
            }
        });

    }

    @Override
    public void updateThumb(Bitmap bitmap) {
        if (delegate != null)
            delegate.updateThumb(bitmap);
    }

    @Override
    public void updateVideoInfo(final StreamInfo streamInfo) {

        // The delegate is notified on the calling thread before view sizing is posted to the UI
        // thread.
        if (delegate != null)
            delegate.onVideoInfoUpdate(this);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The software view takes the stream's pixel size, while the hardware and OpenGL
                // views reapply the stored fit mode.
                if (surfaceView instanceof SWScreenView) {
                    ((SWScreenView) surfaceView).updateVideoDimension(streamInfo.widthVideo, streamInfo.heightVideo);
                } else if (surfaceView instanceof HWScreenView)
                    surfaceView.adjustScreenSize(getViewType());
                else if (surfaceView instanceof GLScreenView)
                    surfaceView.adjustScreenSize(getViewType());
            }
        });
    }
}
