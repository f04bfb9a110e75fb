package com.bridalio.subtitles;

import android.app.Activity;

import com.bridalio.util.CLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Timed cues read from an SRT file: a numbered block, a "00:01:02,500 --> 00:01:04,000" line,
 * then the text lines up to a blank line.
 */
public class SubtitleManager {
    static final String tag = SubtitleManager.class.getSimpleName();
    static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    static class Cue {
        int start, end;
        String content;
    }

    Activity activity;
    List<Cue> cues = new ArrayList<>();
    /**
     * Seconds the subtitles lag behind the video.
     */
    float delay = 0;

    public SubtitleManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the cues with those of the file. A null encoding reads UTF-8.
     */
    public void parseSubtitle(String path, String encoding) {
        clearSubtitle();
        try (FileInputStream in = new FileInputStream(path)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    encoding == null ? "UTF-8" : encoding));
            Cue cue = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    cue = new Cue();
                    cue.start = toMs(m, 1);
                    cue.end = toMs(m, 5);
                    cue.content = "";
                    cues.add(cue);
                } else if (line.isEmpty()) {
                    cue = null;
                } else if (cue != null) {
                    cue.content = cue.content.isEmpty() ? line : cue.content + "<br/>" + line;
                }
            }
            reader.close();
        } catch (IOException e) {
            CLog.e(tag, "cannot read subtitle " + path + ": " + e);
        }
    }

    private static int toMs(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    public boolean isSubtitleAvailable() {
        return !cues.isEmpty();
    }

    public float getDelay() {
        return delay;
    }

    /**
     * The text (HTML) of the cue shown at the position in ms, or "" between cues.
     */
    public String getCurrentContent(int position) {
        for (Cue cue : cues) {
            if (cue.start <= position && position <= cue.end)
                return cue.content;
        }
        return "";
    }

    public void clearSubtitle() {
        cues.clear();
    }
}
