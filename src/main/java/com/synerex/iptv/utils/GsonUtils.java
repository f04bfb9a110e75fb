/*
 * Provides one lazily created shared Gson instance and a helper that reads an InputStream into a
 * String.
 */
package com.synerex.iptv.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GsonUtils {

    private static Gson gson;

    public static Gson instant() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    /**
     * Copies the stream in 8192-byte chunks and decodes it with the platform default charset.
     * Returns null on IOException. The stream is not closed here.
     */
    public static String inputStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int n;
            while ((n = inputStream.read(bytes, 0, bytes.length)) != -1) {
                out.write(bytes, 0, n);
            }
            return new String(out.toByteArray());
        } catch (IOException e) {
        }
        return null;
    }
}
