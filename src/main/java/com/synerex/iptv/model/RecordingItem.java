/*
 * Describes a recorded video file and builds a shared list of recordings by scanning the recording
 * folder. loadRecordingFromSDCARD sorts the folder's files newest first. It turns each .mp4, .flv,
 * .ts or .mkv file into an item with a display name, a thumbnail path built from an MD5 of the
 * file path, and a formatted modification time. getRecordingChannels then returns that list, and
 * castToChannel lets an item be played like a channel.
 */
package com.synerex.iptv.model;

import android.graphics.Bitmap;

import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Tools;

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
	 * Null until the first scan of an existing, listable folder; each such scan replaces it with a
	 * new list, and otherwise it keeps its previous value.
	 */
	private static List<RecordingItem> recordingChannels;
	private String name;
	private String time;
	private String path;
	private String thumb;

	public static List<RecordingItem> getRecordingChannels() {
		return recordingChannels;
	}

	public RecordingItem() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	@Override
	public boolean equals(Object o) {
		if (o instanceof RecordingItem)
			return path.equals(((RecordingItem) o).getPath());
		return false;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, returning false for a null bitmap or on an
	 * IOException.
	 */
	private static boolean saveThumb(Bitmap bm, String path) {
		if (bm == null) return false;
		File file = new File(path);
		OutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void loadRecordingFromSDCARD() {
		File dir = new File(Global.PATH_RECORDING_FOLDER);

		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
                // newest first
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        // The arguments are swapped to sort in descending order, and Long.compare
                        // avoids the overflow that subtracting and casting to int could cause.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
                final int n = files.length;
                recordingChannels = new ArrayList<>();
                RecordingItem item = null;
                for (int i = 0; i < n; i++) {
                    item = fromFile(files[i]);
                    if (item != null) {
                        recordingChannels.add(item);
                    }
                }
            }
		}
	}

	private static RecordingItem fromFile(File file) {
		// The extension checks are case-sensitive, so clip.MP4 is skipped, and the .jpg thumbnails
		// kept in the same folder never become items.
		if (file.exists()
				&& (file.getPath().endsWith(".mp4")
						|| file.getPath().endsWith(".flv")
						|| file.getPath().endsWith(".ts") || file.getPath()
						.endsWith(".mkv"))) {
			RecordingItem item = new RecordingItem();

			item.setPath(file.getPath());
			String name = file.getName();
			final int index = name.lastIndexOf(".");
			// Requiring index > 0 keeps a name that starts with a dot whole: show.final.ts becomes
			// show.final, but .ts stays .ts.
			if (index > 0) {
				name = name.substring(0, index);
			}
			item.setName(name);
			item.setThumb(Global.PATH_RECORDING_FOLDER
					+ Tools.md5(file.getPath()) + ".jpg");
			item.setTime(Tools.formatRecordingDate(new Date(file.lastModified())));
			return item;
		}

		return null;
	}

	public Channel castToChannel() {
		Channel channel = new Channel();
		// A fixed -1 id and the group Local File are set, while the thumbnail path becomes the
		// logo and the file path becomes the stream URL.
		channel.setId("-1");
		channel.setName(name);
		channel.setLogo(thumb);
		channel.setUrl(path);
		channel.setGroup("Local File");

		return channel;
	}
}
