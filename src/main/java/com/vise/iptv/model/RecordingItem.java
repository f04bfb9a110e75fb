/*
 * Builds a static list of recorded video files from the recording folder, newest first, and turns
 * each entry into a Channel for playback. loadRecordingFromSDCARD rebuilds the list and must run
 * before getRecordingChannels returns anything but null. fromFile derives each item's name,
 * thumbnail path and formatted date from the file itself, and equality compares paths only.
 */
package com.vise.iptv.model;

import android.graphics.Bitmap;

import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.Global;
import com.vise.iptv.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecordingItem {
    /**
     * Null until the first load that finds the folder; a later load that returns early keeps the
     * previous list.
     */
    private static List<RecordingItem> recordingChannels;
    private String thumb;
    private String path;
    private String name;
    private String time;

    private static RecordingItem fromFile(File file) {
        // The extension check is case-sensitive, so "clip.MP4" is skipped, and so are the .jpg
        // thumbnails kept in the same folder.
        if (!file.exists() || (!file.getPath().endsWith(".mp4") && !file.getPath().endsWith(".flv") && !file.getPath().endsWith(".ts") && !file.getPath().endsWith(".mkv"))) {
            return null;
        }
        RecordingItem recording = new RecordingItem();
        recording.setPath(file.getPath());
        String filename = file.getName();
        int index = filename.lastIndexOf(".");
        // Requiring index > 0 keeps a name like ".ts" whole; "match.final.ts" becomes
        // "match.final".
        if (index > 0) {
            filename = filename.substring(0, index);
        }
        recording.setName(filename);
        // The thumbnail name is the MD5 of the full file path plus ".jpg", so it stays the same
        // for a given path; the file may not exist.
        recording.setThumb(Global.PATH_RECORDING_FOLDER + Tools.md5(file.getPath()) + ".jpg");
        recording.setTime(Tools.formatRecordingDate(new Date(file.lastModified())));
        return recording;
    }

    public static List<RecordingItem> getRecordingChannels() {
        return recordingChannels;
    }

    public static void loadRecordingFromSDCARD() {
        File recordingFolder = new File(Global.PATH_RECORDING_FOLDER);
        if (!recordingFolder.exists()) return;
        File[] files = recordingFolder.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory.
        if (files == null) return;

        // Newest first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Comparing t1 before file gives descending modification times; Long.compare
                // avoids the overflow a subtraction cast to int could cause.
                return Long.compare(t1.lastModified(), file.lastModified());
            }
        });

        int length = files.length;
        recordingChannels = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            RecordingItem recording = fromFile(files[i]);
            if (recording != null) {
                recordingChannels.add(recording);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100; returns false for a null bitmap or on an
     * IOException.
     */
    private static boolean saveThumb(Bitmap pic, String path) {
        if (pic == null) return false;
        File file = new File(path);
        try {
            OutputStream outputStream = new FileOutputStream(file);
            pic.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Channel castToChannel() {
        Channel channel = new Channel();
        // Id "-1" and group "Local File" mark the channel as a local recording, with the thumbnail
        // path as its logo.
        channel.setId("-1");
        channel.setName(name);
        channel.setLogo(thumb);
        channel.setUrl(path);
        channel.setGroup("Local File");
        return channel;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their paths match, whatever their name, thumbnail or time.
        return obj instanceof RecordingItem && this.path.equals(((RecordingItem) obj).getPath());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
