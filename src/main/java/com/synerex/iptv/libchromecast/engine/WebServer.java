package com.synerex.iptv.libchromecast.engine;

import java.io.ByteArrayInputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the segments that CachingSegment keeps to the Cast receiver: /hls/video.m3u8 is the
 * rewritten playlist and /hls/<seq>.ts the segment of that sequence number. The CORS headers let
 * the receiver's page read them.
 */
public class WebServer extends NanoHTTPD {
    private CachingSegment cache_segment;

    public WebServer(int port) {
        super(port);
    }

    public void setCache_segment(CachingSegment cache_segment) {
        this.cache_segment = cache_segment;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = null;
        String uri = session.getUri();
        if (session.getMethod() == Method.OPTIONS) {
            response = newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
        } else if (cache_segment != null && uri.equals("/hls/video.m3u8") && !cache_segment.seg_M3U8.isEmpty()) {
            response = newFixedLengthResponse(Response.Status.OK, "application/x-mpegURL", cache_segment.build_M3U8());
        } else if (cache_segment != null && uri.matches("/hls/\\d+\\.ts")) {
            long seq = Long.parseLong(uri.substring("/hls/".length(), uri.length() - ".ts".length()));
            byte[] data;
            cache_segment.lock.lock();
            try {
                data = cache_segment.M3U8_data.get(seq);
            } finally {
                cache_segment.lock.unlock();
            }
            if (data != null) {
                // segments up to this one have been served; older downloads are no longer kept
                if (seq > cache_segment.web_current_seg)
                    cache_segment.web_current_seg = seq;
                response = newFixedLengthResponse(Response.Status.OK, "video/mp2t", new ByteArrayInputStream(data), data.length);
            }
        }
        if (response == null)
            response = newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Methods", "GET, OPTIONS");
        response.addHeader("Access-Control-Allow-Headers", "*");
        return response;
    }
}
