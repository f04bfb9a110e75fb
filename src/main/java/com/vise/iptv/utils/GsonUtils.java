package com.vise.iptv.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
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
   * Reads the stream to its end into a string;
   * returns null on read failure.
   */
  public static String inputStreamToString(InputStream inputStream) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int size;
      while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, size);
      }
      // The bytes are decoded with the platform default charset.
      return new String(out.toByteArray());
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
