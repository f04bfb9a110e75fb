/*
 * Caches a live or on-demand HLS stream on the device and republishes it as a local playlist.
 * Start resolves the given link to a media playlist, then either begins caching at once or opens a
 * WebSocket whose commands choose between caching, handing back an alternate link, or uploading
 * cached segments. While caching, one thread polls the playlist about every 3 s and queues segment
 * URLs by media sequence number, and a second thread downloads them oldest-first with a bounded
 * number in flight. Results land in onResponse and onErrorResponse, which fill the byte cache and
 * the per-segment status map that build_M3U8 turns into a playlist. The maps are shared across
 * threads and Volley callbacks under one lock, and the Handler receives the URL to play, the
 * original link on failure, or an empty string on stop.
 */
package com.vise.iptv.libchromecast.engine;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.vise.iptv.utils.Global;
import com.vise.volley.AuthFailureError;
import com.vise.volley.DefaultRetryPolicy;
import com.vise.volley.RequestQueue;
import com.vise.volley.Response;
import com.vise.volley.VolleyError;
import com.vise.volley.toolbox.HurlStack;
import com.vise.volley.toolbox.RequestFuture;
import com.vise.volley.toolbox.StringRequest;
import com.vise.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both callbacks cast their key argument to Long and treat it as a segment sequence number; every
 * segment request is tagged with that number before it is queued.
 */
public class CachingSegment implements Response.Listener<byte[]>, Response.ErrorListener {
    /**
     * The playlist URL announced in onResponse hard-codes the same port, so the two must be
     * changed together.
     */
    private final int DEFAULT_PORT = 8080;
    private static final int TIMEOUT = 5000;

    private static final String TAG = "websocket";
    private WebServer webServer;
    /**
     * Downloaded segment bytes keyed by sequence number; their total length is kept in
     * current_size_cache.
     */
    public Map<Long, byte[]> M3U8_data;
    /**
     * Segment URLs waiting to be downloaded, filled by the playlist thread and drained smallest
     * key first by the segment thread.
     */
    public  Map<Long,String> segment_link;
    /**
     * EXTINF durations kept as raw text per sequence number, read by build_M3U8 and by the segment
     * upload.
     */
    public Map<Long,String> duration_seg;
    Thread thread_m3u8, thread_ts;
    public Context context;
    /**
     * Guards the four maps across both threads and the Volley callbacks; it is reentrant, which
     * lets onErrorResponse take it a second time while already holding it.
     */
    public Lock lock;
    /**
     * current_seq is the media sequence of the latest parsed playlist; current_ts_request is the
     * last sequence number handed to a download, and links at or below it are not queued again.
     */
    public long current_seq,current_ts_request;
    /**
     * Per-segment status: the value equals the key when the bytes were stored and -10 when the
     * download failed; the oldest entry is evicted once the map grows past num_seg.
     */
    public Map<Long, Long> seg_M3U8;
    /**
     * Extra request headers parsed from the link in Start and returned by getHeaders of every
     * playlist and segment request.
     */
    Map<String,String> para = new HashMap<String, String>();
    /**
     * onResponse ignores keys at or below this value (unless a reset is pending) and
     * onErrorResponse ignores keys below it; it is set back to 0 on Start, stop and sequence
     * reset.
     */
    public long web_current_seg = 0;
    RequestQueue queue_request_seg;
    /**
     * Cache limit in bytes, 75,000,000; shared by all instances because it is static.
     */
    public static int max_size_cache = 75000000;
    public static int current_size_cache = 0;
    /**
     * Countdown of stored segments before the local playlist URL is sent to the Handler; Start
     * sets it to 3.
     */
    public int num_start_seg=3;
    /**
     * How many more segment downloads may be started: decremented on each dispatch and incremented
     * again by whichever callback reports that download.
     */
    public int num_ts_requesting = 10;
    public boolean isCaching=false;
    public boolean isVOD=false;
    /**
     * Values set in this code: 0 on Start and stop, 1 after a cache command, 2 after an
     * alternate-link command, 3 when Start is called with mode 2.
     */
    public static int mode = 0;
    public Handler handler;
    /**
     * Ensures the local playlist URL is sent only once per Start.
     */
    boolean pushed_message_start=false;
    InputStreamVolleyRequest request;
    /**
     * Text of the last playlist fetched; an identical poll is skipped, and build_M3U8 uses it as
     * the template it rewrites.
     */
    public  String pre_respone;
    /**
     * upload_m3u8 makes the first successful poll after Start post the playlist once; stop_press
     * ends both worker loops and makes callbacks return early.
     */
    boolean upload_m3u8 =true,stop_press=false;
    /**
     * Set when the media sequence goes backwards; the next onResponse then clears the cached bytes
     * and statuses before storing.
     */
    boolean reset_m3u8=false;
    /**
     * url is the playlist being polled and is overwritten by redirects and by master-playlist
     * resolution; base_url is its directory with a trailing slash and ip_url its scheme and host.
     */
    String url="",base_url="",ip_url="";
    /**
     * WebSocket endpoint contacted only when Start is called with mode 1.
     */
    private  static final String SERVER ="ws://live.relay.example:2206";
    WebSocket Ws;
    /**
     * Number of segments the first parsed playlist contributed after skipping; it caps the size of
     * seg_M3U8.
     */
    int num_seg =0;
    int count;

    /**
     * Sets up the local web server, lock, maps and one request queue; the maps are LinkedHashMaps,
     * yet every reader sorts keys itself instead of relying on insertion order.
     */
    public CachingSegment(final Context context) {
        this.handler =handler;
        this.context = context;
        webServer = new WebServer(DEFAULT_PORT);
        lock = new ReentrantLock();
        seg_M3U8 = new LinkedHashMap<>();
        segment_link = new LinkedHashMap<>();
        M3U8_data = new LinkedHashMap<>();
        duration_seg = new LinkedHashMap<>();

        // Redirects are not followed automatically; requests handle 301/302/303 themselves.
        final HurlStack engine = new HurlStack(){
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection conn = super.createConnection(url);
                conn.setInstanceFollowRedirects(false);
                return conn;
            }

        };
        // One queue carries playlist polls, segment downloads and uploads alike, so cancelAll in
        // stop_caching drops all of them together.
        queue_request_seg = Volley.newRequestQueue(context,engine);
    }
    /**
     * Wi-Fi reports the IPv4 address as an int with the first octet in the low byte, so the shifts
     * print bytes from low to high; a low byte of 10 and high byte of 4 give a string starting
     * with 10 and ending with 4.
     */
    private String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }


    /**
     * Starts the local server and registers this object with it, then starts the playlist and
     * segment threads; if the server fails to start, isCaching is cleared and no thread is
     * created.
     */
    private void start_caching(){
        isCaching = true;
        isVOD = false;
        try {
            webServer.start(10000);
            webServer.setCache_segment(CachingSegment.this);
        } catch (IOException e) {
            e.printStackTrace();
            // stop_caching checks isCaching before touching the threads, so clearing it here keeps
            // it away from the unset thread fields.
            isCaching = false;
            return;
        }
        thread_m3u8 = new Thread() {
            @Override
            public void run() {
                try {
                    // Stops on interrupt, on stop, or after one pass over a VOD playlist, since
                    // that playlist is already complete.
                    while (!this.isInterrupted() && !stop_press && !isVOD) {

                        // The poll thread blocks on this future; every redirect hop below is built
                        // with the same future, so whichever hop finishes last completes it.
                        final RequestFuture<String> future = RequestFuture.newFuture();
                        final StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future){
                            @Override
                            public void deliverError(VolleyError error) {
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "deliverError");
                                    if(error==null)return;
                                    if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                                        // Writing the new location into url makes later polls go
                                        // straight to it.
                                        url = error.networkResponse.headers.get("Location");
                                        Log.d(TAG, "Location: " + url);
                                        StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future) {
                                            @Override
                                            public void deliverError(VolleyError error) {
                                                if (error != null && error.networkResponse != null) {
                                                    Log.d(TAG, "deliverError");
                                                    if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                                                        url = error.networkResponse.headers.get("Location");
                                                        Log.d(TAG, "Location: " + url);
                                                        StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future) {
                                                            @Override
                                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                                return para;
                                                            }
                                                        };

                                                        // 15 s timeout, one retry, backoff multiplier 1.
                                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                                                        queue_request_seg.add(request);

                                                    } else {
                                                        super.deliverError(error);
                                                    }
                                                } else {
                                                    super.deliverError(error);
                                                }
                                            }
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                return para;
                                            }
                                        };

                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                                        queue_request_seg.add(request);

                                    } else {
                                        super.deliverError(error);
                                    }
                                } else {
                                    super.deliverError(error);
                                }
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    return para;
                            }
                        };

                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                        queue_request_seg.add(request);
                        // Taken before the blocking fetch so the pacing below counts the fetch
                        // time as part of the 3 s interval.
                        Long time =System.currentTimeMillis();
                        try {
                            // An ExecutionException here is caught at the bottom of the loop, so a
                            // failed poll still waits out the interval and tries again.
                            final String response = future.get();
                            // The flag is cleared before the post, so only the first successful
                            // poll after Start uploads the playlist.
                            if(upload_m3u8==true) {
                                upload_m3u8 = false;
                                StringRequest StrRequest = new StringRequest(com.vise.volley.Request.Method.POST,
                                        "http://www.relay.example/cache_video/upload_m3u8.php?StreamId=" + Global.current_id,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(Object key,String response) {
                                                Log.d("upload m3u8", response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(Object key,VolleyError error) {

                                    }
                                }) {
                                    @Override
                                    public byte[] getBody() throws AuthFailureError {
                                        // Android Base64 flag 0 is DEFAULT, which breaks the
                                        // encoded text into lines.
                                        return Base64.encode(response.getBytes(StandardCharsets.UTF_8),0);
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<>();
                                        return headers;
                                    }

                                };
                                queue_request_seg.add(StrRequest);
                            }


                          String res = response;
                            // Playlist unchanged: wait out the rest of the 3 s polling interval.
                            if (res.equals(pre_respone)) {
                                // Example: a fetch that took 800 ms leaves a sleep of 2200 ms; a
                                // fetch over 3000 ms polls again at once.
                                Long current_time =System.currentTimeMillis();
                                time =current_time-time;
                                if(time<3000) {
                                    Thread.sleep(3000-time);
                                }
                                continue;
                            }
                            pre_respone = res;
                            String start_seq = "0";
                            // Takes the digits after the MEDIA-SEQUENCE tag that are followed by a
                            // non-digit; without the tag start_seq stays "0".
                            Pattern seq= Pattern.compile("(?<=#EXT-X-MEDIA-SEQUENCE:)(?:[\\d]*)(?=[^\\d])");
                            Matcher matcher = seq.matcher(res);
                            if(matcher.find()){
                                start_seq= matcher.group(0);
                            }
                            long seq_num = Long.parseLong(start_seq);
                            // A smaller sequence than last time means the stream restarted:
                            // pending links and durations are dropped, and the reset flag lets the
                            // next onResponse clear the byte cache under its own lock.
                            if(seq_num< current_seq){
                                lock.lock();

                                try {
                                    Log.d("seg M3U8 reset","*********");

                                    reset_m3u8= true;
                                    segment_link.clear();
                                    duration_seg.clear();

                                }finally {
                                    lock.unlock();
                                }
                            }
                            current_seq =Long.parseLong(start_seq);

                            // Group 1 is the URI line that follows each EXTINF line; ts_Pattern
                            // matches each EXTINF tag up to its comma, and the two matchers
                            // advance together so the nth duration pairs with the nth URI.
                            Pattern regex = Pattern.compile("(?:#EXTINF)(?:.*)\\n([^\\n]*)");
                            Matcher regexMatcher = regex.matcher(res);
                            List<String> list = new ArrayList<>();
                            Pattern ts_Pattern = Pattern.compile("#EXTINF:(?:[^\\n]*),");
                            Pattern sea_ts = Pattern.compile("(?<=#EXTINF:)(?:.*)(?=,)");
                            Matcher ts_name_matcher = ts_Pattern.matcher(res);
                            Long start_seg;
                            boolean found_first_seg =false;
                            // num_seg is 0 only on the first poll after Start or stop, so only
                            // that poll's admitted entries are counted into it.
                            if(num_seg ==0)found_first_seg =true;
                            // Replacing each EXTINF match with a NUL and splitting with limit -1
                            // yields one piece more than the matches; 5 entries give 6 pieces.
                            int skip =regexMatcher.replaceAll("\0").split("\0", -1).length;
                            // The matcher is recreated because replaceAll reset and consumed the
                            // previous one.
                            regexMatcher=regex.matcher(res);

                            start_seg =current_seq;
                            // Only the last segments of a live playlist are fetched.
                            skip = (skip-1>10)?(skip-11):0;

                            if(res.contains("#EXT-X-PLAYLIST-TYPE:VOD")){
                                isVOD=true;
                                skip=0;
                            }
                            int i=0;
                            while (regexMatcher.find() && ts_name_matcher.find()) {
                                i+=1;
                                // Skipped entries still advance start_seg so the numbers keep
                                // matching the media sequence.
                                if(i<=skip){
                                    start_seg+=1;
                                }
                                else {
                                        if(found_first_seg) {
                                            num_seg += 1;
                                        }

                                        // The duration is recorded even when the link itself is
                                        // not queued below.
                                        Matcher duration = sea_ts.matcher(ts_name_matcher.group(0));
                                        lock.lock();
                                        try {
                                        if (duration.find()) {
                                            duration_seg.put(start_seg, duration.group(0));
                                        }
                                        String link;
                                        // Absolute URIs are kept, root-relative ones get scheme
                                        // and host, and anything else is resolved against the
                                        // playlist directory.
                                        if (regexMatcher.group(1).startsWith("http")) {
                                            link = regexMatcher.group(1);

                                        } else if (regexMatcher.group(1).startsWith("/")) {
                                            link = ip_url + regexMatcher.group(1);
                                        } else {
                                            link = base_url + regexMatcher.group(1);
                                        }
                                            // A URL still pending is not added twice, and a
                                            // segment at or below the last dispatched number is
                                            // not fetched again.
                                            if (!segment_link.containsValue(link)&&start_seg>current_ts_request) {
                                                segment_link.put(start_seg, link);
                                        }
                                        } finally {
                                            lock.unlock();
                                        }
                                        start_seg += 1;
                                    }
                            }
                        } catch(ExecutionException ee){

                        }
                        Long current_time =System.currentTimeMillis();
                        time =current_time-time;
                        if(time<3000) {
                            Thread.sleep(3000-time);
                        }
                    }
                } catch (InterruptedException e) {Log.d("seg m3u8 exception","<><><><>");
                    e.printStackTrace();
                }
                Log.d("seg m3u8 thread exit","<><><>");

            }


        };
        thread_m3u8.setName("m3u8_thread");
        thread_m3u8.start();
        thread_ts = new Thread() {
            @Override
            public void run() {
                try {
                    while (!this.isInterrupted() && !stop_press) {

                        // The size is read without the lock; the actual removal below happens
                        // under it.
                        if (segment_link.size() > 0 && num_ts_requesting > 0) {
                            Long key;
                            String data;
                            lock.lock();
                            try {
                                // Spends one unit of the in-flight budget; the matching callback
                                // gives it back.
                                num_ts_requesting -= 1;
                                Set<Long> keySet = segment_link.keySet();
                                ArrayList<Long> listofKeys = new ArrayList<>(keySet);
                                // Sorting makes the smallest sequence number, the oldest segment,
                                // download first.
                                Collections.sort(listofKeys);

                                key = listofKeys.get(0);
                                // The playlist thread compares against this to avoid queueing
                                // segments that were already handed out.
                                current_ts_request = key;
                                data = segment_link.get(key);
                                segment_link.remove(key);
                            }finally {
                                lock.unlock();
                            }
                            Log.d("seg request data", key + "");
                            // The same redirect handling as the playlist requests; each hop is
                            // tagged with the same key so the callbacks still know which segment
                            // arrived.
                            request = new InputStreamVolleyRequest(com.vise.volley.Request.Method.GET, data, CachingSegment.this, CachingSegment.this,null){
                                @Override
                                public void deliverError(VolleyError error) {
                                    if (error != null && error.networkResponse != null) {
                                        Log.d(TAG, "deliverError");

                                        if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                                            String location = error.networkResponse.headers.get("Location");
                                            Log.d(TAG, "Location: " + url);
                                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(com.vise.volley.Request.Method.GET, location, CachingSegment.this, CachingSegment.this,null){

                                                @Override
                                                public void deliverError(VolleyError error) {
                                                    if (error != null && error.networkResponse != null) {
                                                        Log.d(TAG, "deliverError");
                                                        if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                                                            String nextLocation = error.networkResponse.headers.get("Location");
                                                            Log.d(TAG, "Location: " + url);
                                                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(com.vise.volley.Request.Method.GET, nextLocation, CachingSegment.this, CachingSegment.this,null) {
                                                                @Override
                                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                                    return para;
                                                                }
                                                            };

                                                            request.setTag(key);
                                                            queue_request_seg.add(request);

                                                        } else {
                                                            super.deliverError(error);
                                                        }
                                                    } else {
                                                        super.deliverError(error);
                                                    }
                                                }
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    return para;
                                                }
                                            };

                                            request.setTag(key);
                                            queue_request_seg.add(request);

                                        } else {
                                            super.deliverError(error);
                                        }
                                    } else {
                                        super.deliverError(error);
                                    }
                                }
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    return para;
                                }
                            };




                            request.setTag(key);
                            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                            queue_request_seg.add(request);
                        }

                        // Checks for new work every 10 ms.
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();Log.d("seg ts exception","<>><><>");
                }Log.d("seg ts thread exit","<><><><>");
            }
        };
        thread_ts.setName("ts_thread");
        thread_ts.start();
    }


    /**
     * Resets all per-session state, parses optional headers from the link and fetches the playlist
     * synchronously on the calling thread. Every failure path posts the original link to the
     * Handler and returns false. With a master playlist the first variant line becomes url. mode 1
     * opens the WebSocket and waits for a command; mode 2 starts caching immediately. The result
     * is true unless stop_caching ran during the call.
     */
    public boolean Start(Handler handler, String link,int mode){
        this.handler= handler;
        num_ts_requesting =5;
        isCaching=false;
        num_start_seg=3;
        web_current_seg =0;
        upload_m3u8=true;
        stop_press=false;
        // The static mode is always cleared here; the mode parameter only chooses the branch at
        // the end.
        CachingSegment.mode=0;
        para.clear();
        seg_M3U8.clear();
        segment_link.clear();
        M3U8_data.clear();
        current_size_cache=0;
        duration_seg.clear();
        pushed_message_start=false;
        // Anything that is not http or https is handed back unchanged for the caller to play.
        if(!link.startsWith("http")) {
            Message m = handler.obtainMessage();
            m.obj=link;
            handler.sendMessage(m);
            return false;
        }
        // Optional request headers follow the URL as "engineOptions=name::value::..."
        if(link.contains(" ")){
            String[] i =link.split(" ");
            url = i[0].trim();
            if(i[1].trim().contains("engineOptions=")){
                String headers = i[1].trim().replaceAll("engineOptions=","").replace("headers::Referer:","Referer::").replace("user_agent","User-Agent");
                // Example: "engineOptions=headers::Referer:r::user_agent::ua" becomes
                // "Referer::r::User-Agent::ua", split into four parts, giving headers Referer=r
                // and User-Agent=ua; an odd number of parts adds no header.
                String[] header =headers.split("::");
                if(header.length%2==0){
                    for (int h=0;h<header.length;h=h+2){
                        String key_r = header[h];
                        String data = header[h+1];
                        para.put(key_r,data);
                    }
                }
            }
        }else{
            url=link;
        }
        final RequestFuture<String> future = RequestFuture.newFuture();
        // Follows up to two redirects exactly like the polling request, updating url on each hop.
        StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future){
            @Override
            public void deliverError(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    Log.d(TAG, "deliverError");

                    if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                        url = error.networkResponse.headers.get("Location");
                        Log.d(TAG, "Location: " + url);
                        StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future) {
                            @Override
                            public void deliverError(VolleyError error) {
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "deliverError");
                                    if (HttpURLConnection.HTTP_MOVED_PERM == error.networkResponse.statusCode || HttpURLConnection.HTTP_MOVED_TEMP == error.networkResponse.statusCode || HttpURLConnection.HTTP_SEE_OTHER == error.networkResponse.statusCode) {

                                        url = error.networkResponse.headers.get("Location");
                                        Log.d(TAG, "Location: " + url);
                                        StringRequest request = new StringRequest(com.vise.volley.Request.Method.GET, url, future, future) {
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                return para;
                                            }
                                        };

                                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                                        queue_request_seg.add(request);

                                    } else {
                                        super.deliverError(error);
                                    }
                                } else {
                                    super.deliverError(error);
                                }
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return para;
                            }
                        };

                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                        queue_request_seg.add(request);

                    } else {
                        super.deliverError(error);
                    }
                } else {
                    super.deliverError(error);
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                    return para;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        queue_request_seg.add(request);

        try {
            String station = future.get();
            // A body that is not an M3U playlist is reported through the Handler as a failure.
            if (station!=null && !station.startsWith("#EXTM3U")) {
                Message m = handler.obtainMessage();
                m.obj=link;
                handler.sendMessage(m);
                return false;
            }
            String[] arr= url.split("/");
            arr[arr.length-1]="";
             base_url = TextUtils.join("/", arr);
            Pattern m = Pattern.compile("(?:[^\\/]*):\\/\\/(?:[^\\/]*)");
            Matcher matcher =m.matcher(url);
            if(matcher.find()){
                ip_url = matcher.group(0);
            }
            // A master playlist points to the variant playlist to poll.
            Pattern M3u8 = Pattern.compile("(?:[^\\n]*)\\.m3u8(?:[^\\n]*)");
            Matcher match_M3u8 = M3u8.matcher(station);
            // A media playlist usually has no .m3u8 line, so url stays as it is; base_url and
            // ip_url are not recomputed after switching to a variant.
            if (match_M3u8.find()) {
                String link_data = match_M3u8.group(0);
                if (link_data.startsWith("http")) {
                    url =link_data;

                } else if (link_data.startsWith("/")) {
                    url = ip_url+link_data;
                } else {
                    url = base_url+link_data;
                }

            }
        } catch (InterruptedException e) {
            Message m = handler.obtainMessage();
            m.obj=link;
            handler.sendMessage(m);
            return false;
        } catch (ExecutionException e) {
            Message m = handler.obtainMessage();
            m.obj=link;
            handler.sendMessage(m);
            return false;
        }

        if(mode==1){
            // Relay connection: 3 s read timeout, retry on connection failure.
            OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                .build();

            Request request_1 = new Request.Builder()
                .url(SERVER)
                .build();
            WebSocketListener listener = new WebSocketListener() {

                @Override
                public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("StreamID",String.valueOf(Global.current_id));
                        data.put("Command","cmd_play");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webSocket.send(data.toString());
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {


                    System.out.println("MESSAGE: " + text);
                    // The link is taken after the 14-character prefix plus one separator
                    // character, stored in Global and sent to the Handler.
                    if(text.startsWith("cmd_play_rtmfp")){
                        String rtmfp_link = text.substring(15);


                        Message m = handler.obtainMessage();
                        Global.currentRTMFP_link =rtmfp_link;
                        m.obj=rtmfp_link;
                        handler.sendMessage(m);
                        CachingSegment.mode=2;

                    }else if(text.equals("cmd_play_cache")){
                        // Only this command starts caching in mode 1.
                        CachingSegment.mode=1;
                        start_caching();
                    }else {
                        // Any other message is a segment id whose cached data is uploaded.
                        final Long seg_id;
                        try {
                            seg_id = Long.parseLong(text.trim());
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "Unknown message");
                            return;
                        }
                        final String seg_duration;
                        final byte[] seg_body;
                        lock.lock();
                        try {
                            // Read under the lock because both maps change on the worker threads;
                            // a segment not cached gives null for both, and the query then carries
                            // the text null.
                            seg_duration = duration_seg.get(seg_id);
                            seg_body = M3U8_data.get(seg_id);
                        } finally {
                            lock.unlock();
                        }
                        StringRequest StrRequest = new StringRequest(com.vise.volley.Request.Method.POST,
                                "http://www.relay.example/cache_video/upload_seg.php?StreamId="+Global.current_id+"&Duration="+seg_duration+"&SegId="+seg_id,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(Object key,String response) {
                                        Log.d("upload", response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(Object key,VolleyError error) {

                            }
                        }) {
                            // The raw segment bytes are posted as the body, unencoded, unlike the
                            // playlist upload.
                            @Override
                            public byte[] getBody() throws AuthFailureError {

                                return seg_body;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<>();
                                return headers;
                            }

                        };
                        queue_request_seg.add(StrRequest);


                    }

                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {

                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {

                    // Answers the server's close with the normal closure code 1000.
                    webSocket.close(NORMAL_CLOSURE_STATUS, null);
                    System.out.println("CLOSE: " + code + " " + reason);
                }

                private static final int NORMAL_CLOSURE_STATUS = 1000;

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                   t.printStackTrace();
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {


                    System.out.println("CLOSEED: " + code + " " + reason);
                }
            };
            Ws = client.newWebSocket(request_1, listener);

            // shutdown stops the dispatcher from accepting new tasks; work already submitted to it
            // still runs.
            client.dispatcher().executorService().shutdown();
        }else if(mode==2){
            // Direct caching without the relay; mode 3 records that path.
            CachingSegment.mode=3;
            start_caching();
        }

        // stop_caching may have run while the playlist fetch was blocking.
        if(stop_press){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Builds the playlist served locally from the last fetched playlist, listing cached segments
     * by sequence number. Requires seg_M3U8 to hold at least one key and pre_respone to be set,
     * since it reads both without checks. Returns "" when no listable segment exists.
     */
    public String build_M3U8(){
        lock.lock(); String data ="";
        try {
            ArrayList<Long> kk = new ArrayList<>(seg_M3U8.keySet());
            Collections.sort(kk);
            String response=pre_respone;
            Long seg_first = kk.get(0);
            Pattern pattern= Pattern.compile("#EXT-X-MEDIA-SEQUENCE:(?:[\\d]*)(?=[^\\d])");
            Matcher matcher= pattern.matcher(response);
            if(matcher.find()){
                // The media sequence is rewritten to the lowest tracked segment so players number
                // the listed entries correctly.
                response =response.replace(matcher.group(0),"#EXT-X-MEDIA-SEQUENCE:"+ seg_first);
            }


            // List consecutive cached segments; failed ones (negative marker) are left out.
            data="";
            // Walks upward from the lowest key and stops at the first missing number; keys {5, 6,
            // 8} with 6 marked -10 list only 5, because 6 is present but skipped and 7 is absent.
            for(int i=0;i<kk.size();i++){
                if(kk.contains(seg_first)){
                    if(seg_M3U8.get(seg_first)>=0) {
                        // Entries are named by sequence number with a .ts suffix instead of the
                        // upstream URI.
                        String dd = "#EXTINF:" + duration_seg.get(seg_first) + ",\n" + seg_first + ".ts\n";
                        data = data + dd;
                    }
                }else {
                    break;
                }
                seg_first++;
            }
            if(data.length()<=0)return"";

            // The first segment entry is replaced by the list, the others are removed.
            Pattern regex = Pattern.compile("#EXTINF(?:.*)\\n([^\\n]*)");
            Matcher regexMatcher = regex.matcher(response);
            while (regexMatcher.find()) {
                // The matcher scans the original text, so rewriting response does not disturb it;
                // the first match is replaced by the whole list and each later one by an empty
                // string, and replace removes every identical copy of that text.
                response =response.replace(regexMatcher.group(0),data);
                data="";
            }
            data =response;
        }finally {
            lock.unlock();
        }

        return data;
    }




    @Override
    public void onErrorResponse(Object key,VolleyError error) {
        error.printStackTrace();
        lock.lock();
        try {
            num_ts_requesting+=1;
        } finally {
            lock.unlock();
        }
        if((Long)key>= web_current_seg && !stop_press) {
            lock.lock();
            try {
                Log.d("seg exception", key+"<><<>");
                if (seg_M3U8.size() > num_seg) {
                    this.lock.lock();
                    try {
                        ArrayList<Long> keysAsArray = new ArrayList<Long>(seg_M3U8.keySet());
                        Collections.sort(keysAsArray);
                        seg_M3U8.remove(keysAsArray.get(0));
                    } finally {
                        this.lock.unlock();
                    }

                }
                // A failed segment still counts as present in build_M3U8's walk, so it does not
                // cut the list short; it is only left out.
                seg_M3U8.put((Long)key,-10L);

            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void onResponse(Object key,byte[] data) {
        lock.lock();
        try {
            num_ts_requesting+=1;
        } finally {
            lock.unlock();
        }
        if((Long)key> web_current_seg ||reset_m3u8)
        {
            if(stop_press)return;
            lock.lock();
            try {
                if (data != null) {
                    try {
                        // Applies the restart seen by the playlist thread: cached bytes and
                        // statuses are wiped before this segment is stored.
                        if(reset_m3u8){
                            reset_m3u8=false;
                            M3U8_data.clear();
                            seg_M3U8.clear();
                            current_size_cache=0;
                            web_current_seg =0;
                            Log.d("seg M3U8 reset seq","RESET<><><<><>");
                        }
                        // Drop the oldest cached segment once the cache limit is reached.
                        if (current_size_cache >= max_size_cache) {
                            ArrayList<Long> keysAsArray = new ArrayList<Long>(M3U8_data.keySet());
                            Collections.sort(keysAsArray);
                            Long remove_key = keysAsArray.get(0);
                            Log.d("remove seg: ",remove_key+"");
                            current_size_cache -= M3U8_data.get(remove_key).length;
                            M3U8_data.remove(remove_key);

                        }

                        // The key is converted to Long through its text form.
                        M3U8_data.put(Long.parseLong(key + ""), data);

                        current_size_cache += data.length;
                        Log.d("save seg:",key+": " + current_size_cache);
                        // After three stored segments the local URL is sent once and the in-flight
                        // budget is set to 8.
                        if(!pushed_message_start)num_start_seg-=1;
                        if(num_start_seg<=0&&!pushed_message_start){
                            num_ts_requesting=8;pushed_message_start=true;
                            Message m = handler.obtainMessage();
                            // Built from the Wi-Fi address and port 8080 of the local web server.
                            m.obj="http://"+getIpAddress(context)+":8080/hls/video.m3u8";
                            handler.sendMessage(m);
                        }

                        // Ws is assigned only on the mode 1 path, so only then is the relay told
                        // which segment is now cached.
                        if(Ws!=null) {
                            JSONObject data_json = new JSONObject();
                            data_json.put("StreamID", String.valueOf(Global.current_id));
                            data_json.put("SegID", key);
                            data_json.put("Command", "cmd_upload");

                            Ws.send(data_json.toString());
                        }


                        // Keeps seg_M3U8 at most one entry larger than num_seg by dropping the
                        // oldest status.
                        if (seg_M3U8.size() > num_seg) {

                            ArrayList<Long> keysAsArray = new ArrayList<Long>(seg_M3U8.keySet());
                            Collections.sort(keysAsArray);

                            seg_M3U8.remove(keysAsArray.get(0));

                        }
                        seg_M3U8.put(Long.parseLong(key + ""), Long.parseLong(key + ""));
                    } catch (Exception e) {
                        Log.d("seg exception", key+"<><<>");
                        if((Long)key>=current_seq) {
                            if (seg_M3U8.size() > num_seg) {
                                ArrayList<Long> keysAsArray = new ArrayList<Long>(seg_M3U8.keySet());
                                Collections.sort(keysAsArray);
                                seg_M3U8.remove(keysAsArray.get(0));

                            }
                            seg_M3U8.put(Long.parseLong(key+""),-10L);

                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                            e.printStackTrace();
                        }
                    }
                }
            }finally {
                lock.unlock();
            }
        }

    }

    /**
     * Sets stop_press first so both loops and later callbacks bail out, clears shared state, sends
     * an empty string to the Handler and closes the relay socket. Server, queue and threads are
     * touched only if caching had started, and num_seg is reset only on that path.
     */
    public  void stop_caching() {

        stop_press=true;
        lock.lock();
        try {
            seg_M3U8.clear();
            segment_link.clear();
            M3U8_data.clear();
            current_size_cache=0;
            duration_seg.clear();
        } finally {
            lock.unlock();
        }
        current_seq=0;
        current_ts_request=0;
        web_current_seg=0;
        // mode is static, so this clears it for every instance.
        this.mode=0;
        if(handler!=null) {
            Message m = handler.obtainMessage();
            m.obj = "";
            handler.sendMessage(m);
        }
        if(Ws!=null) {
            Ws.close(1000,"Close");
        }
        // When caching never started the threads were never created, so nothing below applies.
        if(!isCaching)return;
        if (webServer.wasStarted())
            webServer.stop();
        // The filter accepts every request, so pending polls, segment downloads and uploads are
        // all cancelled.
        queue_request_seg.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.vise.volley.Request<?> request) {
                return true;
            }
        });

        // Interrupting wakes the threads from sleep or the blocking playlist fetch so they exit
        // promptly.
        if(thread_m3u8.isAlive()){
            thread_m3u8.interrupt();
        }if(thread_ts.isAlive()){
            thread_ts.interrupt();
        }

        num_seg =0;
    }


}
