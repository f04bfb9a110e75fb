package com.vise.iptv.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

/**
 * Data analysis tool
 *
 */
public class GsonUtils {

  /**
   * Created on the first instant() call and reused after that.
   */
  private static Gson gson;

  /**
   * Reads the bytes currently available from the stream into a string;
   * returns null on read failure.
   */
  public static String inputStreamToString(InputStream inputStream) {
    try {
      int size = inputStream.available();
      // The bytes are decoded with the platform default charset.
      byte[] buffer = new byte[size];
      inputStream.read(buffer, 0, size);
      return new String(buffer);
    } catch (IOException e) {
      return null;
    }
  }

  public static Gson instant() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson;
  }
}
