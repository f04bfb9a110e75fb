/*
 * Fetches an HLS playlist, downloads its media segments into an in-memory cache and rebuilds a
 * playlist from the cached segments for a local WebServer to serve. Start resolves the link and
 * its optional header options, follows up to two redirects and picks the first nested .m3u8 line
 * as the playlist to poll. It then either opens a WebSocket whose commands choose relay, caching
 * or segment upload, or starts caching directly. Caching runs two threads: one polls the playlist
 * about every 3 seconds and fills pending links keyed by sequence id; the other takes the lowest
 * pending id and queues a Volley download whose result lands in onResponse or onErrorResponse.
 * Those callbacks fill the maps that build_M3U8 reads, and every map is shared across threads
 * under lock; stop_caching clears it all and stops the server, queue and threads.
 */
package com.synerex.iptv.libchromecast.engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.synerex.iptv.utils.Global;
import com.synerex.volley.AuthFailureError;
import com.synerex.volley.DefaultRetryPolicy;
import com.synerex.volley.Request;
import com.synerex.volley.RequestQueue;
import com.synerex.volley.Response;
import com.synerex.volley.VolleyError;
import com.synerex.volley.toolbox.HurlStack;
import com.synerex.volley.toolbox.RequestFuture;
import com.synerex.volley.toolbox.StringRequest;
import com.synerex.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first argument of both Volley callbacks is cast to Long and used as the segment id, which
 * matches the Long tag set on every segment request queued by thread_ts.
 */
public class CachingSegment implements Response.Listener<byte[]>, Response.ErrorListener {
    RequestQueue queue_request_seg;
    public Context context;
    private WebServer webServer;

    private static final String TAG = "websocket";
    /**
     * WebSocket control endpoint, used only when Start is called with mode 1.
     */
    private static final String SERVER = "ws://live.relay-host.example:2206";
    Thread thread_m3u8;
    Thread thread_ts;
    InputStreamVolleyRequest request;
    int count;
    /**
     * Port for the local WebServer; the playlist URL sent to the player in onResponse also uses
     * 8080 as a literal.
     */
    private final int DEFAULT_PORT = 8080;
    private static final int TIMEOUT = 5000;

    /**
     * Segment ids that build_M3U8 may list. The value is the id itself after a successful save or
     * -10 after a failed download, and build_M3U8 writes only entries whose value is >= 0. The
     * callbacks drop the lowest key once the size passes num_seg.
     */
    public Map<Long, Long> seg_M3U8;
    /**
     * Download queue keyed by sequence id: the polling thread adds resolved segment URLs and
     * thread_ts removes the lowest id each time it starts a download.
     */
    public Map<Long, String> segment_link;
    /**
     * Downloaded segment bytes keyed by id; their total byte count is kept in current_size_cache
     * and drives eviction in onResponse.
     */
    public Map<Long, byte[]> M3U8_data;
    /**
     * EXTINF duration text for each id, read by build_M3U8 and by the segment upload in the
     * WebSocket listener.
     */
    public Map<Long, String> duration_seg;
    public Handler handler;
    WebSocket Ws;
    /**
     * Guards the four maps and the request budget across the polling thread, download thread,
     * Volley callbacks and WebSocket thread; it is reentrant, so onErrorResponse can lock again
     * while already holding it.
     */
    public Lock lock;
    /**
     * Number of segments that must be saved before the player is sent the local playlist URL;
     * Start sets it to 3.
     */
    public int num_start_seg;
    /**
     * Budget of segment downloads that may still be started: thread_ts takes one per request and
     * each callback gives one back, so it caps how many downloads are in flight.
     */
    public int num_ts_requesting;
    /**
     * Media sequence of the last parsed playlist; a lower value on a later poll is treated as a
     * stream reset.
     */
    public long current_seq;
    /**
     * Id last taken off segment_link for download; polling never queues ids at or below it again.
     */
    public long current_ts_request;
    /**
     * Responses whose id is <= this value are dropped unless a reset is pending; the shown code
     * only ever sets it to 0.
     */
    public long web_current_seg;
    /**
     * Set to 0 by Start and stop_caching, 1 on the cmd_play_cache command, 2 on a cmd_play_rtmfp
     * command, and 3 when Start is called with mode 2.
     */
    public static int mode;
    public boolean isCaching;
    public boolean isVOD;
    /**
     * Headers sent with every playlist and segment request; Start fills it from the engineOptions
     * part of the link.
     */
    Map<String, String> para = new HashMap<>();

    /**
     * Byte total of all segments in M3U8_data, shared statically across instances.
     */
    public static int current_size_cache;
    /**
     * Cache cap of 75,000,000 bytes; when the total reaches it, onResponse evicts the lowest-id
     * segment before storing the next one.
     */
    public static int max_size_cache = 75 * 1000 * 1000;

    /**
     * Starts with empty insertion-ordered maps, a WebServer on DEFAULT_PORT and a Volley queue;
     * nothing is fetched until Start is called.
     */
    public CachingSegment(Context context){
        this.web_current_seg = 0;
        this.num_start_seg = 3;
        this.num_ts_requesting = 10;
        this.isCaching = false;
        this.isVOD = false;
        this.handler = handler;
        this.context = context;
        this.webServer = new WebServer(DEFAULT_PORT);
        this.lock = new ReentrantLock();
        this.seg_M3U8 = new LinkedHashMap<>();

        this.segment_link = new LinkedHashMap<>();
        this.M3U8_data = new LinkedHashMap<>();
        this.duration_seg = new LinkedHashMap<>();
        // Redirect following is turned off on each connection so that 301, 302 and 303 replies
        // reach the deliverError overrides, which re-issue the request to the Location header with
        // the same headers.
        queue_request_seg  = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection urlConnection = super.createConnection(url);
                urlConnection.setInstanceFollowRedirects(false);
                return urlConnection;
            }
        });
    }

    /**
     * Sets stop_press first so the loops and callbacks that check it stop touching the state while
     * it is being cleared.
     */
    public void stop_caching(){
        stop_press = true;
        lock.lock();
        try {
            seg_M3U8.clear();
            segment_link.clear();
            M3U8_data.clear();
            current_size_cache = 0;
            duration_seg.clear();
        } finally {
            lock.unlock();
        }
        current_seq   = 0;
        current_ts_request = 0;
        web_current_seg = 0;
        mode = 0;
        // An empty string is sent through the handler to signal that playback stopped.
        if (handler!=null) {
            Message message = handler.obtainMessage();
            message.obj = "";
            handler.sendMessage(message);
        }

        // Status 1000 is the WebSocket normal-closure code.
        if (Ws!=null){
            Ws.close(1000, "Close");
        }

        // Only start_caching sets isCaching, and it creates both threads whenever it leaves
        // isCaching true, so the steps below run only when the threads and server exist.
        if (!isCaching) return;

        if (webServer.wasStarted() == true){
            webServer.stop();
        }
        // The filter accepts every request, so all queued playlist, segment and upload requests
        // are cancelled.
        queue_request_seg.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Interrupting breaks the threads out of Thread.sleep or future.get, which ends their
        // loops through the InterruptedException handlers.
        if (thread_m3u8.isAlive()){
            thread_m3u8.interrupt();
        }

        if (thread_ts.isAlive()){
            thread_ts.interrupt();
        }
        // Clearing num_seg makes the first parse after the next start count the playlist window
        // again.
        num_seg = 0;
    }

    /**
     * Rewrites the last fetched playlist so it lists only cached segments. The media sequence
     * becomes the lowest key in seg_M3U8, ids are walked upward one by one until the first id
     * missing from the map, and failed ids (-10) are skipped without ending the walk. Example:
     * keys {5,6,8} with 6 failed gives sequence 5 and only "5.ts", because 7 is missing. seg_M3U8
     * must not be empty, since keys.get(0) throws otherwise.
     */
    public String build_M3U8() {
        String data = "";
        // id is index of segment, value is segment id
        lock.lock();
        try {
            ArrayList<Long> keys = new ArrayList<>(seg_M3U8.keySet());
            Collections.sort(keys);
            data = pre_respone;
            long last = keys.get(0);
            // The lookahead needs a non-digit after the number, so the whole number is matched and
            // replaced rather than only part of it.
            Pattern pats = Pattern.compile("#EXT-X-MEDIA-SEQUENCE:(?:[\\d]*)(?=[^\\d])");
            Matcher mat = pats.matcher(data);
            if (mat.find()) {
                String t = mat.group(0);
                data = data.replace(t, "#EXT-X-MEDIA-SEQUENCE:" + last);
            }

            int index = 0;
            String inside = "";
            // The walk checks at most keys.size() consecutive ids starting from the lowest key.
            while(index < keys.size()) {
                if (keys.contains(last)){
                    // A negative value marks a download that failed, so that segment is left out
                    // while the walk goes on.
                    if (seg_M3U8.get(last)>=0){
                        inside = inside + "#EXTINF:" + duration_seg.get(last) + ",\n" + last + ".ts\n";
                    }
                } else {
                    break;
                }
                last += 1;
                index++;
            }

            // The first EXTINF-plus-URI pair in the template is replaced by the whole generated
            // list; inside is then emptied, so each later pair is replaced by nothing and removed.
            if (inside.length()>0){
                Pattern pattern = Pattern.compile("#EXTINF(?:.*)\\n([^\\n]*)");
                Matcher matcher = pattern.matcher(data);
                while (matcher.find()){
                    data = data.replace(matcher.group(0), inside);
                    inside = "";
                }
            } else {
                // When no segment can be listed, an empty string is returned instead of a playlist
                // with no entries.
                data = "";
            }
            return data;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The local server is started and given this object before any thread runs; if it fails to
     * start, caching stays off and no thread is created.
     */
    private void start_caching (){
        isCaching = true;
        isVOD = false;
        try {
            webServer.start(10000);
            webServer.setCache_segment(this);
        } catch (IOException e) {
            e.printStackTrace();
            isCaching = false;
            return;
        }

        // Polls the playlist until interrupted, stopped, or a VOD playlist has been read once.
        // Each pass parses new entries into segment_link and duration_seg.
        thread_m3u8 = new Thread() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()){
                        if (stop_press){
                            break;
                        }

                        if (isVOD){
                            break;
                        }
                        // The redirect requests built in deliverError complete this same future,
                        // so future.get returns the body from the final location.
                        final RequestFuture<String> future = RequestFuture.newFuture();
                        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return para;
                            }

                            @Override
                            public void deliverError(VolleyError error) {
                                if (error!=null && error.networkResponse != null) {
                                    Log.d(TAG, "deliverError");
                                    if (error == null) return;
                                    int statusCode = error.networkResponse.statusCode;
                                    if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                                    {
                                        // The url field is overwritten with the redirect target,
                                        // so later polls go straight to the new location.
                                        url = error.networkResponse.headers.get("Location");
                                        Log.d(TAG, "Location: " + url);
                                        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                return para;
                                            }

                                            @Override
                                            public void deliverError(VolleyError error) {
                                                if (error!=null && error.networkResponse != null) {
                                                    Log.d(TAG, "deliverError");
                                                    int statusCode = error.networkResponse.statusCode;
                                                    if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                                                    {
                                                        url = error.networkResponse.headers.get("Location");
                                                        Log.d(TAG, "Location: " + url);
                                                        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
                                                            @Override
                                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                                return para;
                                                            }
                                                        };
                                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                                                        queue_request_seg.add(request);
                                                    } else {
                                                        super.deliverError(error);
                                                    }
                                                } else{
                                                    super.deliverError(error);
                                                }
                                            }
                                        };
                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                                        queue_request_seg.add(request);

                                    } else {
                                        super.deliverError(error);
                                    }
                                } else{
                                    super.deliverError(error);
                                }
                            }
                        };
                        // 15000 ms timeout, one retry and a backoff multiplier of 1.0.
                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                        queue_request_seg.add(request);


                        Long requestStartTime = System.currentTimeMillis();
                        try {
                            String respone = future.get();
                            // Only the first playlist fetched after Start is posted once,
                            // Base64-encoded, together with the current stream id.
                            if (upload_m3u8){
                                upload_m3u8 = false;
                                StringRequest upload = new StringRequest(Request.Method.POST, "http://www.relay-host.example/cache_video/upload_m3u8.php?StreamId=" +
                                        Global.current_id , new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(Object response, String respone) {
                                        Log.d("upload m3u8", respone);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(Object response, VolleyError error) {

                                    }
                                }) {
                                    @Override
                                    public byte[] getBody() throws AuthFailureError {
                                        return Base64.encode((respone.getBytes(StandardCharsets.UTF_8)),Base64.DEFAULT);
                                    }
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<>();
                                        return params;
                                    }

                                };
                                queue_request_seg.add(upload);
                            }


                            // An unchanged playlist is not parsed again; the thread sleeps out the
                            // rest of the 3-second interval and polls again.
                            if (respone.equals(pre_respone)){
                                Long resTime = System.currentTimeMillis() - requestStartTime;
                                if (resTime<3000){
                                    Thread.sleep(3000 - resTime);
                                }
                                continue;
                            } else {
                                pre_respone = respone;
                            }
                            // parse the m3u8 file to get the segment link and currentsequence

                            String m = "0";
                            // Reads the media sequence number, and keeps "0" when the tag is
                            // absent.
                            Pattern pats = Pattern.compile("(?<=#EXT-X-MEDIA-SEQUENCE:)(?:[\\d]*)(?=[^\\d])");
                            Matcher mat = pats.matcher(respone);
                            if (mat.find()) {
                                m = mat.group(0);
                            }

                            long seq = Long.parseLong(m);
                            // A sequence lower than the last one means the stream restarted, so
                            // pending links and durations are dropped and reset_m3u8 makes the
                            // next onResponse clear the stored segments.
                            if (seq<current_seq){
                                lock.lock();
                                try {
                                    Log.d("seg M3U8 reset", "*********");
                                    reset_m3u8 = true;
                                    segment_link.clear();
                                    duration_seg.clear();
                                } finally {
                                    lock.unlock();
                                }
                            }


                            current_seq = seq;

                            String ts_link = "";
                            String durations = "";

                            Pattern pattern = Pattern.compile("(?:#EXTINF)(?:.*)\\n([^\\n]*)");
                            Matcher matcher = pattern.matcher(respone);
                            ArrayList<String> links = new ArrayList<String>();

                            Pattern pdurations = Pattern.compile("#EXTINF:(?:[^\\n]*),");
                            Pattern pduration = Pattern.compile("(?<=#EXTINF:)(?:.*)(?=,)");
                            Matcher mdurations = pdurations.matcher(respone);

                            // Ids begin at the media sequence and grow by one per EXTINF entry, so
                            // each segment keeps the same id on every poll.
                            Long id = seq;
                            boolean param = false;

                            // num_seg is counted only during the first parse after a start or
                            // stop, and becomes the window size that seg_M3U8 is trimmed to.
                            if (num_seg == 0) param = true;

                            // number of #EXTINF entries in the playlist
                            int count = matcher.replaceAll("\0").split("\0", -1).length - 1;

                            // Second matcher over the same text, because the first one was used up
                            // by counting. Example: 14 entries give a count of 4, so ids
                            // seq..seq+3 are skipped and seq+4..seq+13 are processed; 7 entries
                            // give 0 and all are kept.
                            Matcher m1 = pattern.matcher(respone);
                            int i = 0;

                            // a live playlist only caches its last 10 segments
                            if (count>10)
                                count = count - 10;
                            else
                                count = 0;


                            // A VOD playlist keeps all its entries, and isVOD ends the polling
                            // loop after this pass.
                            if (respone.contains("#EXT-X-PLAYLIST-TYPE:VOD")){
                                isVOD = true;
                                count = 0;
                            }

                            // Each EXTINF+URI match is paired in order with its duration match,
                            // and the loop stops when either runs out.
                            while (m1.find() && mdurations.find()){
                                if (i<count){
                                    id = id + 1;
                                    i++;
                                    continue;
                                }
                                if (param == true){
                                    num_seg = num_seg + 1;
                                }
                                ts_link = m1.group(1);
                                durations = mdurations.group(0);
                                Matcher m_ = pduration.matcher(durations);


                                lock.lock();
                                try {
                                    if (m_.find())
                                        duration_seg.put(id, m_.group(0));
                                } finally {
                                    lock.unlock();
                                }

                                String segment_link_ = "";
                                // Absolute URIs are kept as they are, URIs starting with "/" get
                                // scheme and host (ip_url), and any other URI is taken as relative
                                // to the playlist directory (base_url).
                                if (ts_link.startsWith("http")){
                                    segment_link_ = m1.group(1);
                                } else {
                                    if (ts_link.startsWith("/")){
                                        segment_link_ = ip_url + ts_link;
                                    } else {
                                        segment_link_ = base_url + ts_link;
                                    }
                                }
                                lock.lock();
                                try {
                                    // A URL that is already pending, or an id at or below the last
                                    // one taken for download, is not queued again, so repeated
                                    // polls over a sliding window do not fetch a segment twice.
                                    boolean f = segment_link.containsValue(segment_link_);

                                    if (!f){
                                        if (id > current_ts_request){
                                            segment_link.put(id, segment_link_);
                                        }
                                    }
                                } finally {
                                    lock.unlock();
                                }
                                id = id + 1;
                                i++;
                            }
                        } catch (ExecutionException ee) {} // Ask for link again
                        // Time is measured from before the request, so each poll cycle, failed
                        // fetches included, takes at least 3 seconds.
                        Long responeTime =  System.currentTimeMillis() - requestStartTime;

                        if (responeTime<3000){
                            Thread.sleep(3000 - responeTime);
                        }

                    }
                } catch (InterruptedException e) {
                    // Reached when stop_caching interrupts a sleep or a blocked future.get.
                    Log.d("seg m3u8 exception", "<><><><>");
                    e.printStackTrace();
                }
                Log.d("seg m3u8 thread exit", "<><><>");
            }
        };
        thread_m3u8.setName("m3u8_thread");
        thread_m3u8.start();


        // Every 10 ms, if links are pending and budget remains, takes the lowest pending id,
        // removes it and queues its download tagged with that id.
        thread_ts = new Thread() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        if (stop_press == true) break;
                        if (segment_link.size()>0 && num_ts_requesting>0){
                            Long index;
                            String url_ts;

                            lock.lock();
                            try {
                                // The budget is decremented under the lock because the Volley
                                // callbacks increment it from another thread.
                                num_ts_requesting = num_ts_requesting - 1;
                                Set<Long> key_set = segment_link.keySet();
                                ArrayList<Long> keys = new ArrayList<Long>(key_set);
                                Collections.sort(keys);
                                index = keys.get(0);
                                current_ts_request = index;
                                url_ts = segment_link.get(index);
                                segment_link.remove(index);

                            } finally {
                                lock.unlock();
                            }
                            Log.d("seg request data", "" + index);
                            // The field keeps only the latest request; each download gets its own
                            // object.
                            request = new InputStreamVolleyRequest(Request.Method.GET,
                                    url_ts, CachingSegment.this, CachingSegment.this, null) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    return para;
                                }

                                @Override
                                public void deliverError(VolleyError error) {
                                    if (error!=null && error.networkResponse != null) {
                                        Log.d(TAG, "deliverError");
                                        int statusCode = error.networkResponse.statusCode;
                                        if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                                        {
                                            // The redirected segment requests carry the same tag,
                                            // so the callbacks still receive the original segment
                                            // id; a second redirect is followed once more, and
                                            // later ones fail through.
                                            String url_redirect = error.networkResponse.headers.get("Location");
                                            Log.d(TAG, "Location: " + url);
                                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET,
                                                    url_redirect, CachingSegment.this, CachingSegment.this, null) {
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    return para;
                                                }

                                                @Override
                                                public void deliverError(VolleyError error) {
                                                    if (error!=null && error.networkResponse != null) {
                                                        Log.d(TAG, "deliverError");
                                                        int statusCode = error.networkResponse.statusCode;
                                                        if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                                                        {
                                                            String url_redirect = error.networkResponse.headers.get("Location");
                                                            Log.d(TAG, "Location: " + url);
                                                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET,
                                                                    url_redirect, CachingSegment.this, CachingSegment.this, null) {
                                                                @Override
                                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                                    return para;
                                                                }
                                                            };
                                                            request.setTag(index);
                                                            queue_request_seg.add(request);
                                                        } else {
                                                            super.deliverError(error);
                                                        }
                                                    } else{
                                                        super.deliverError(error);
                                                    }
                                                }
                                            };
                                            request.setTag(index);
                                            queue_request_seg.add(request);
                                        } else {
                                            super.deliverError(error);
                                        }
                                    } else{
                                        super.deliverError(error);
                                    }
                                }
                            };
                            request.setTag(index);
                            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                            queue_request_seg.add(request);
                        }
                        // The short sleep is also where an interrupt from stop_caching ends this
                        // thread.
                        Thread.sleep(10);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Log.d("seg ts exception", "<>><><>");
                }
                Log.d("seg ts thread exit", "<><><><>");
            }
        };
        thread_ts.setName("ts_thread");
        thread_ts.start();
    }

    /**
     * Whether the player has already been sent the local playlist URL; Start resets it.
     */
    boolean pushed_message_start = false;
    /**
     * Last distinct playlist body; used both to detect unchanged polls and as the template for
     * build_M3U8.
     */
    public String pre_respone;
    /**
     * Makes the first fetched playlist after Start get uploaded once.
     */
    boolean upload_m3u8 = true;

    private String getIpAddress(Context context){
        WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiipAddress = myWifiManager.getConnectionInfo().getIpAddress();
        String ip = String.format("%d.%d.%d.%d", (wifiipAddress & 0xff), (wifiipAddress >> 8 & 0xff),
                (wifiipAddress >> 16 & 0xff),( wifiipAddress >> 24 & 0xff));
        return ip;
    }
    /**
     * Set by stop_caching and cleared by Start; both threads, both callbacks and Start's return
     * value check it.
     */
    boolean stop_press = false;
    /**
     * Set by the polling thread when the sequence goes backwards and cleared by onResponse once
     * the cache has been emptied.
     */
    boolean reset_m3u8 = false;
    /**
     * Playlist URL to poll; Start sets it, and redirects or a nested .m3u8 line replace it.
     */
    String url = "";
    /**
     * Directory of the first playlist URL with a trailing slash, used to resolve relative segment
     * URIs.
     */
    String base_url = "";
    /**
     * Scheme and host of the first playlist URL, used to resolve URIs that start with "/".
     */
    String ip_url = "";
    /**
     * Playlist window size found on the first parse; seg_M3U8 is trimmed against it.
     */
    int num_seg = 0;

    /**
     * Resets all state, fetches the link, and blocks the calling thread until the fetch finishes.
     * On a non-http link, a failed fetch or a body that is not M3U8, the original link is sent
     * back through the handler and false is returned. Otherwise caching is begun according to
     * mode_, and true is returned unless stop_caching ran in the meantime.
     */
    public boolean Start(Handler handler_, String link_, int mode_){
        this.handler = handler_;
        num_ts_requesting = 5;
        isCaching = false;

        num_start_seg = 3;
        web_current_seg = 0;
        upload_m3u8 = true;
        stop_press = false;
        mode = 0;
        para.clear();

        seg_M3U8.clear();
        segment_link.clear();
        M3U8_data.clear();
        current_size_cache = 0;
        duration_seg.clear();
        pushed_message_start = false;

        // Links that are not http are sent back through the handler unchanged and no fetch is
        // made.
        if (!link_.startsWith("http")){
            Message message = this.handler.obtainMessage();
            message.obj = link_;
            this.handler.sendMessage(message);
            return false;
        }

        // Only the second space-separated token is read for options. Example:
        // "headers::Referer:R::user_agent::UA" becomes "Referer::R::User-Agent::UA", which splits
        // into four parts and gives two headers; an odd number of parts adds no headers.
        if (link_.contains(" ")){
            String[] sps = link_.split(" ");
            url = sps[0].trim();

            if (sps[1].trim().contains("engineOptions=")){
                String opt = sps[1].trim().replaceAll("engineOptions=", "");
                opt = opt.replace("headers::Referer:", "Referer::");
                opt = opt.replace("user_agent","User-Agent");
                sps = opt.split("::");
                if (sps.length % 2 == 0){
                    for (int i = 0; i< sps.length;){
                        String key = sps[i];
                        i++;
                        String value = sps[i];
                        i++;
                        para.put(key, value);
                    }
                }
            }
        } else {
            url = link_;
        }


        final RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return para;
            }

            @Override
            public void deliverError(VolleyError error) {
                if (error!=null && error.networkResponse != null) {
                    Log.d(TAG, "deliverError");
                    int statusCode = error.networkResponse.statusCode;
                    if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                    {
                        url = error.networkResponse.headers.get("Location");
                        Log.d(TAG, "Location: " + url);
                        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return para;
                            }
                            @Override
                            public void deliverError(VolleyError error) {
                                if (error!=null && error.networkResponse != null) {
                                    Log.d(TAG, "deliverError");

                                    int statusCode = error.networkResponse.statusCode;
                                    if(301 == statusCode || 302 == statusCode || 303 == statusCode)
                                    {
                                        url = error.networkResponse.headers.get("Location");
                                        Log.d(TAG, "Location: " + url);
                                        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                return para;
                                            }
                                        };
                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                                        queue_request_seg.add(request);
                                    } else {
                                        super.deliverError(error);
                                    }

                                } else{
                                    super.deliverError(error);
                                }
                            }
                        };
                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                        queue_request_seg.add(request);

                    } else {
                        super.deliverError(error);
                    }
                } else{
                    super.deliverError(error);
                }
            }
        };
        // Same redirect handling as in the polling thread, and it also leaves the final location
        // in url.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        queue_request_seg.add(request);

        try {
            String respone = future.get();
            // The body must begin with #EXTM3U; a null body skips this check.
            if (respone != null){
                if (!respone.startsWith("#EXTM3U")){
                    Message message = this.handler.obtainMessage();
                    message.obj = link_;
                    this.handler.sendMessage(message);
                    return false;
                }
            }
            String[] detail_link =  url.split("/");
            detail_link[detail_link.length-1] = "";
            String suburl = TextUtils.join("/", detail_link);
            base_url = suburl;

            Pattern pats = Pattern.compile("(?:[^\\/]*):\\/\\/(?:[^\\/]*)");
            Matcher mat = pats.matcher(url);
            if (mat.find()) {
                ip_url = mat.group(0);
            }

            // The first line that mentions .m3u8, such as a variant in a master playlist, becomes
            // the URL to poll, resolved like a segment URI; if there is none, url stays the
            // fetched playlist.
            pats = Pattern.compile("(?:[^\\n]*)\\.m3u8(?:[^\\n]*)");
            mat = pats.matcher(respone);
            if (mat.find()) {
                String u = mat.group(0);
                if (u.startsWith("http")){
                    url = u;
                } else {
                    if (u.startsWith("/")){
                        url = ip_url + u;
                    } else {
                        url = base_url + u;
                    }
                }
            }


        } catch (InterruptedException e) {
            Message message = this.handler.obtainMessage();
            message.obj = link_;
            this.handler.sendMessage(message);
            return false;
        } catch (ExecutionException e) {
            Message message = this.handler.obtainMessage();
            message.obj = link_;
            this.handler.sendMessage(message);
            return false;
        }

        // mode_ 1 hands the choice to the control server, mode_ 2 caches at once as mode 3, and
        // any other value starts nothing but still returns true.
        if (mode_ == 1){
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            // On open, the client announces the current stream id with a cmd_play command.
            okhttp3.Request websocket = new okhttp3.Request.Builder().url(SERVER).build();
            WebSocketListener listener = new WebSocketListener()
            {
                @Override
                public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                    JSONObject je = new JSONObject();
                    try {
                        je.put("StreamID", String.valueOf(Global.current_id));
                        je.put("Command", "cmd_play");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webSocket.send(je.toString());
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes){}
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    System.out.println("MESSAGE: " + text);
                    String rtmfp_link;
                    // substring(15) skips the 14-character command and one separator character;
                    // the remaining link is stored globally and sent to the player.
                    if (text.startsWith("cmd_play_rtmfp")){
                        rtmfp_link = text.substring(15);
                        Message messgae = handler_.obtainMessage();
                        Global.currentRTMFP_link = rtmfp_link;
                        messgae.obj = rtmfp_link;
                        handler_.sendMessage(messgae);
                        mode = 2;
                    } else {
                        // Caching starts on the WebSocket listener thread.
                        if (text.equals("cmd_play_cache")){
                            mode = 1;
                            start_caching();
                        } else {
                            // Any other text must be a decimal segment id; its stored bytes and
                            // duration are read under the lock and posted with the stream id,
                            // duration and segment id.
                            Long segmentId = Long.parseLong(text);
                            final String seg_duration;
                            final byte[] seg_body;
                            lock.lock();
                            try {
                                seg_duration = duration_seg.get(segmentId);
                                seg_body = M3U8_data.get(segmentId);
                            } finally {
                                lock.unlock();
                            }
                            StringRequest request = new StringRequest(Request.Method.POST, "http://www.relay-host.example/cache_video/upload_seg.php?StreamId=" +
                                    Global.current_id + "&Duration=" + seg_duration + "&SegId=" + segmentId, new Response.Listener<String>() {
                                @Override
                                public void onResponse(Object response, String respone) {
                                    Log.d("upload", respone);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(Object response, VolleyError error) {

                                }
                            }) {
                                @Override
                                public byte[] getBody() throws AuthFailureError {
                                    return seg_body;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    return params;
                                }

                            };
                            queue_request_seg.add(request);
                        }

                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Answers the server's close with a normal-closure code.
                    webSocket.close(1000, null);
                    System.out.println("CLOSE: " + code + " " + reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    System.out.println("CLOSEED: " + code + " " + reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                    t.printStackTrace();
                }
            };
            Ws = client.newWebSocket(websocket, listener);

            // Shutting down the dispatcher's executor lets tasks it has already accepted finish
            // but takes no new calls.
            client.dispatcher().executorService().shutdown();
        } else if (mode_ ==2) {
            mode = 3;
            start_caching();
        }
        // stop_caching may run on another thread while Start is blocked; in that case the start
        // counts as failed.
        if (stop_press) return  false;
        else return true;
    }


    /**
     * Gives back a download slot before anything else, so even a dropped response frees budget.
     * Under the lock it handles a pending reset, evicts when the cap has been reached, stores the
     * bytes, counts startup segments, reports the save over the WebSocket and records the id in
     * seg_M3U8.
     */
    @Override
    public void onResponse(Object index, byte[] response) {
        lock.lock();
        try {
            num_ts_requesting = num_ts_requesting + 1;
        } finally {
            lock.unlock();
        }
        // Stale ids are dropped unless a reset is pending, because after a reset the ids may start
        // lower.
        if ((Long) index<= web_current_seg && !reset_m3u8)
            return;
        if (stop_press) return;

        lock.lock();
        try {
            try {
                if (response != null) {
                    // The reset clears the stored segments and counters here, on the callback
                    // side, so the maps are changed only while this thread holds the lock.
                    if (reset_m3u8)
                    {
                        reset_m3u8 = false;
                        M3U8_data.clear();
                        seg_M3U8.clear();
                        current_size_cache = 0;
                        web_current_seg = 0;
                        Log.d("seg M3U8 reset seq", "RESET<><><<><>");
                    }

                    // Only one segment is evicted per save, so the total can pass the cap by part
                    // of a segment until the next save. Example: 74.9 MB stored plus a 2 MB
                    // segment gives 76.9 MB; the next save evicts the lowest id first.
                    if (current_size_cache >= max_size_cache) {
                        ArrayList<Long> keys = new ArrayList<>(M3U8_data.keySet());
                        Collections.sort(keys);
                        Long id_seg = keys.get(0);
                        Log.d("remove seg: ", "" + id_seg);
                        current_size_cache = current_size_cache - M3U8_data.get(id_seg).length;
                        M3U8_data.remove(id_seg);
                    }

                    M3U8_data.put((Long) index, response); // Key chua segment ID
                    current_size_cache = current_size_cache + response.length;
                    Log.d("save seg:", (Long) index + ": " + current_size_cache);

                    // Start sets the count to 3, so the third saved segment sends the player the
                    // local playlist URL on the Wi-Fi address and port 8080, and the download
                    // budget is set to 8.
                    if (!pushed_message_start)
                        num_start_seg = num_start_seg - 1;
                    if (num_start_seg <= 0 && !pushed_message_start) {
                        num_ts_requesting = 8;
                        pushed_message_start = true;
                        Message message = this.handler.obtainMessage();
                        message.obj = "http://" + getIpAddress(context) + ":8080/hls/video.m3u8";
                        this.handler.sendMessage(message);

                    }

                    // A JSONException here is caught below and marks the segment as failed.
                    if (Ws != null) {
                        JSONObject je = new JSONObject();
                        je.put("StreamID", String.valueOf(Global.current_id));
                        je.put("SegID", index);
                        je.put("Command", "cmd_upload");
                        Ws.send(je.toString());
                    }

                    // The lowest id is dropped before adding, so the map holds at most num_seg + 1
                    // entries after the put.
                    if (seg_M3U8.size() > num_seg) {
                        ArrayList<Long> keys = new ArrayList<>(seg_M3U8.keySet());
                        Collections.sort(keys);
                        Long key_ = keys.get(0);
                        seg_M3U8.remove(key_);
                    }

                    seg_M3U8.put((Long) index, (Long) index);

                }
            } catch (Exception e) {
                // Any failure while storing marks the id as -10 if it is at or past the current
                // sequence, so build_M3U8 skips it instead of stopping there.
                Log.d("seg exception", index + "<><<>");
                if ((long) index >= current_seq) {
                    if (seg_M3U8.size() > num_seg) {
                        ArrayList<Long> keys = new ArrayList<>(seg_M3U8.keySet());
                        Collections.sort(keys);
                        Long key_ = keys.get(0);
                        seg_M3U8.remove(key_);
                    }
                    seg_M3U8.put((Long) index, (Long) Long.valueOf(-10));
                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                    e.printStackTrace();
                }
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Frees a download slot, then marks the id as failed with the same window trimming as
     * onResponse, so build_M3U8 skips it and its playlist does not stop at the gap.
     */
    @Override
    public void onErrorResponse(Object index, VolleyError error) {
        error.printStackTrace();
        lock.lock();
        try {
            num_ts_requesting = num_ts_requesting + 1;
        } finally {
            lock.unlock();
        }
        // Ids below web_current_seg are ignored, and so are all errors once stop_caching has run.
        if ((Long) index>= web_current_seg){
            if (stop_press) return;
            lock.lock();
            try{
                Log.d("seg exception", index + "<><<>");

                if (seg_M3U8.size() > num_seg) {
                    lock.lock();
                    try {
                        ArrayList<Long> keys = new ArrayList<>(seg_M3U8.keySet());
                        Collections.sort(keys);
                        Long key_ = keys.get(0);
                        seg_M3U8.remove(key_);
                    } finally {
                        lock.unlock();
                    }
                }
                seg_M3U8.put((Long)index,Long.valueOf(-10));
            } finally {
                lock.unlock();
            }

        } else return;

    }
}
