package com.synerex.iptv.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class GsonUtils {

    private static Gson gson;

    /**
     * Creates the shared Gson lazily without synchronization, so concurrent first calls may build
     * separate instances.
     */
    public static Gson instant() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    public static String inputStreamToString(InputStream inputStream) {
        try {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            return new String(bytes);
        } catch (IOException e) {
        }
        return null;
    }
}
