/*
 * Performs blocking HTTP GET and form POST requests through HttpURLConnection and reads the whole
 * response body into memory. Both connectToServer overloads and downloadFile go through request,
 * which switches to POST only when a form body is passed. The String variants decode the returned
 * bytes as UTF-8.
 */
package com.bridalio.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Blocking HTTP calls. Timeouts are in seconds. Every call returns null when the request fails.
 */
public class ConnectionManager {
    static final String tag = ConnectionManager.class.getSimpleName();

    /**
     * GET; returns the body as a String.
     */
    public static Object connectToServer(String url, int connectTimeout, int readTimeout) {
        byte[] data = request(url, null, connectTimeout, readTimeout);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * POST of the parameters as a URL-encoded form; returns the body as a String.
     */
    public static Object connectToServer(String url, ArrayList<NameValuePair> params, int connectTimeout, int readTimeout) {
        StringBuilder form = new StringBuilder();
        try {
            // Builds name=value pairs joined by '&', each side URL-encoded; a null value becomes
            // empty, so the pairs a=1 and b=null give "a=1&b=".
            for (NameValuePair param : params) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            return null;
        }
        byte[] data = request(url, form.toString().getBytes(StandardCharsets.UTF_8), connectTimeout, readTimeout);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * GET; returns the body as a byte[].
     */
    public static Object downloadFile(String url) {
        // Uses fixed 60-second connect and read timeouts.
        return request(url, null, 60, 60);
    }

    private static byte[] request(String url, byte[] form, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds become milliseconds, e.g. 60 gives 60000; HttpURLConnection treats 0 as no
            // timeout.
            connection.setConnectTimeout(connectTimeout * 1000);
            connection.setReadTimeout(readTimeout * 1000);
            // A form body makes the request a POST; without one the default GET is sent.
            // setDoOutput has to come before getOutputStream.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            // An HTTP error status makes getInputStream throw an IOException, so such responses
            // also end as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until end of stream, holding the whole body in memory.
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return body.toByteArray();
        } catch (IOException e) {
            CLog.e(tag, "connect to " + url + " failed: " + e);
            return null;
        } finally {
            // Runs after success and failure alike.
            if (connection != null)
                connection.disconnect();
        }
    }
}
