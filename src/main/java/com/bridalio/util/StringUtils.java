/*
 * Small static helpers for display strings: file extensions and last URL segments, date
 * re-formatting, MD5 hex digests, clock-style durations, readable byte sizes and a digits-only
 * test. They share no state except the log tag, so they can be called in any order.
 */
package com.bridalio.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    static String tag = "StringUtils";

    /**
     * Returns the text after the last dot, so "clip.v2.mp4" gives "mp4". Text without a dot comes
     * back whole, and null gives null.
     */
    public static String extension(String url) {
        if(url != null) {
            String[] ext = url.split("\\.");
            if (ext != null && (ext.length - 1) >= 0) {
                return ext[ext.length - 1];
            }
        }
        return null;
    }

    /**
     * Parses with inputFormat and formats again with outputFormat, both in the default locale, so
     * going from "yyyy-MM-dd" to "dd/MM/yyyy" reorders the fields. If parsing fails, it only logs
     * and returns the empty string.
     */
    public static String formateDateFromString(String inputFormat, String outputFormat, String inputDate){

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
            CLog.i(tag,"ParseException - dateFormat");
        }

        return outputDate;

    }
    /**
     * Hashes the bytes in the platform charset and writes each of the 16 digest bytes as two
     * lowercase hex digits, high nibble first. For example, 0xA3 gives "a3", and the result is 32
     * characters in all.
     */
    public static String md5(String in) {
        if(in == null){
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives MM:SS below an hour and HH:MM:SS from an hour up, with hours wrapping at 24. For
     * example, 3,725,000 ms is 3725 s % 60 = 5, 62 min % 60 = 2 and 1 h, so "01:02:05". Zero or
     * negative input gives "00:00".
     */
    public static String msToTimeStr(int milliSeconds) {
        if(milliSeconds <= 0)
        {
            return "00:00";
        }
        int seconds = (int) (milliSeconds / 1000) % 60;
        int minutes = (int) ((milliSeconds / (1000 * 60)) % 60);
        int hours   = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);

        String str_seconds = "";
        String str_minutes = "";
        String str_hours = "";
        if (seconds < 10)
        {
            str_seconds = "0" +  seconds;
        }
        else
        {
            str_seconds = "" +  seconds;
        }

        if (minutes< 10)
        {
            str_minutes =  "0" +  minutes;
        }
        else
        {
            str_minutes = "" +  minutes;
        }

        if (hours< 10)
        {
           str_hours =   "0" +  hours;
        }
        else
        {
            str_hours =  "" +  hours;
        }

        if (hours == 0) {
            return str_minutes + ":" + str_seconds;
        } else {
            return str_hours + ":" + str_minutes + ":" + str_seconds;
        }
    }

    /**
     * 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, truncated to 1, then 1536/1024 = 1.5, so
     * "1.5 KB". Non-positive sizes return "0" before log10 is reached.
     */
    public static String byteToSizeStr(long size){
        if(size <= 0){
            return "0";
        }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getLastBitFromUrl(final String url){
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Gives the same result as msToTimeStr, but the long input accepts durations past the int
     * range.
     */
    public static String convertMS(long milliseconds) {
        if(milliseconds <= 0)
        {
            return "00:00";
        }
        long seconds = (long) (milliseconds / 1000) % 60;
        long minutes = (long) ((milliseconds / (1000 * 60)) % 60);
        long hours = (long) ((milliseconds / (1000 * 60 * 60)) % 24);

        String str_seconds = "";
        String str_minutes = "";
        String str_hours = "";
        if (seconds < 10) {
            str_seconds = "0" +  seconds;
        } else {
            str_seconds = "" +  seconds;
        }

        if (minutes< 10) {
            str_minutes =  "0" +  minutes;
        } else {
            str_minutes = "" +  minutes;
        }

        if (hours< 10) {
            str_hours =   "0" +  hours;
        } else
        {
            str_hours =  "" +  hours;
        }
        if(hours == 0) {
            return str_minutes+":"+str_seconds;
        } else {
            return str_hours + ":" + str_minutes + ":" + str_seconds;
        }
    }

    /**
     * Every char must pass Character.isDigit, so "0042" is true while "-1", "1.5" and null are
     * false.
     */
    public static boolean isNumeric(String str) {
        if(str == null || str.length() == 0){
            return false;
        }
        char[] data = str.toCharArray();
        for (char datum : data) {
            if (!Character.isDigit(datum)) return false;
        }
        return true;
    }
}
