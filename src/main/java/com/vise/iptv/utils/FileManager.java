/*
 * Rewrites M3U playlist files on disk after channel and playlist edits, and fetches a sample
 * playlist once. The edit methods first change the in-memory Playlist's channel list. They then
 * rebuild the whole file text as an #EXTM3U header followed by one getChannelData entry per
 * channel, overwrite the file as UTF-8, and tell ChannelActivity and FragmentControl to refresh.
 * They return an Object array whose first slot is an error message (null when nothing failed) and
 * whose second slot is the generated text. Delete, copy and add skip the disk write when the
 * playlist type is not 0 or its path contains "://".
 */
package com.vise.iptv.utils;

import android.app.Activity;
import android.content.Context;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IAsyncTask;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.view.ChannelActivity;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.SaveStreamActivity;
import com.vise.iptv.view.fragment.FragmentControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import np.NPFog;

/**
 * For manipulate to local file
 *
 */
public class FileManager {

  /**
   * Finds the channel with List.indexOf, so matching follows Channel.equals, and renames it in
   * place. The file is rewritten whenever the list is non-empty, even after a lookup message was
   * set.
   */
  public static Object[] renameChannel(Activity activity, String newName,
      Channel channel, Playlist playlist) {
    String mSaveData = "#EXTM3U\r\n";
    String msg = null;
    try {
      File file = new File(playlist.getPath());
      if (!file.exists() || !playlist.getChannelList().contains(channel)) {
        msg = activity.getResources().getString(R.string.something_went_wrong);
      }
      int index = playlist.getChannelList().indexOf(channel);
      if (index < 0) {
        msg = activity.getResources().getString(R.string.something_went_wrong);
      } else {
        playlist.getChannelList().get(index).setName(newName);
      }
      if (!playlist.getChannelList().isEmpty()) {

        // Passing false opens the file in truncate mode, so the rebuilt text replaces the old
        // content instead of being appended to it.
        FileOutputStream fo = new FileOutputStream(file, false);
        try {
          OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");

          for (Channel channelData : playlist.getChannelList()) {
            mSaveData += getChannelData(channelData);
          }
          out.write(mSaveData);
          // Closing the writer flushes its buffered UTF-8 bytes into fo; the finally block still
          // closes fo if the write throws.
          out.close();
          fo.flush();
        } finally {
          fo.close();
        }

      }
    } catch (FileNotFoundException e) {
      msg = e.getMessage();
    } catch (UnsupportedEncodingException ex) {
      msg = ex.getMessage();
    } catch (IOException e) {
      msg = e.getMessage();
    }
    // The refresh runs even when msg holds an error, so the screen shows the in-memory rename
    // either way.
    if (activity instanceof ChannelActivity) {
      ((ChannelActivity) activity).updatePlaylist(playlist, false);
    }
    FragmentControl.instant().updateChannel(false);
    return new Object[]{msg, mSaveData};
  }

  /**
   * Downloads the sample playlist at most until it succeeds once: a true boolean preference under
   * key "5" makes later calls return at once. The network read is handed to AsyncTask, and the
   * file write happens in the completion callback.
   */
  public static void createSamplePlaylist(Activity context) {
    Boolean bSample = (Boolean) Tools.getSharedPreferences(context, "5", false);
    if (bSample) {
      return;
    }
    final File file = new File(Global.appPath + "/" + Constants.SAMPLE_FILE_NAME);
    // An existing file only sets the flag; this call still goes on to download the sample and
    // overwrite that file.
    if (file.exists()) {
      Tools.setSharedPreferences(context, "5", true);
    }

    final Activity finalActivity = context;
    AsyncTask asyncTask = new AsyncTask(context);
    asyncTask.setOnCompleteTaskListener(new IAsyncTask.setOnCompeteTask() {
      @Override
      public void onComplete(int requestCode, Object result) {
        // Only a String result is written. Any other result leaves both the file and the flag
        // untouched, so a later call tries again unless the file already existed.
        if (result != null && result instanceof String) {
          String data = (String) result;
          try {
            Log.i("Create sample file successful!");
            FileOutputStream fo = new FileOutputStream(file, false);
            try {
              OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
              out.write(data);
              Tools.setSharedPreferences(finalActivity, "5", true);
              out.close();
              fo.flush();
            } finally {
              fo.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
    asyncTask.start(null, new IAsyncTask.ITask() {
      @Override
      public Object executeTask(Object request) {
        return PlaylistParser.readContentFromUrl(Constants.URL_SAMPLE_PLAYLIST);
      }
    });
  }

  /**
   * Reads the file line by line and rejoins the lines with CRLF, so LF-only files come back with
   * CRLF endings, and every line, the last included, ends in CRLF. An empty file gives "". The
   * result is {error message or null, text}; on failure the text holds whatever was read before
   * the error.
   */
  public static String[] readPlaylistFile(Playlist playlist) {
    String msg = null;
    StringBuilder builder = new StringBuilder();
    try {
      File file = new File(playlist.getPath());
      FileReader fileReader = new FileReader(file);
      BufferedReader bufferedReader = new BufferedReader(fileReader);
      String line;

      try {
        while ((line = bufferedReader.readLine()) != null) {
          builder.append(line);
          builder.append("\r\n");
        }
      } finally {
        bufferedReader.close();
      }
    } catch (FileNotFoundException e) {
      msg = e.getMessage();
    } catch (IOException e) {
      msg = e.getMessage();
    }

    return new String[]{msg, builder.toString()};
  }

  /**
   * Builds the same text the edit methods write, without touching disk; an empty list yields only
   * the header line.
   */
  public static String channelsToData(List<Channel> channels) {
    String data = "#EXTM3U\r\n";
    for (Channel channel : channels) {
      data += getChannelData(channel);
    }
    return data;
  }

  /**
   * Overwrites path with data as UTF-8. Failures are only logged, so the caller gets no signal.
   */
  public static void saveDataToDisk(String path, String data) {
    File file = new File(path);
    Playlist playlist = new Playlist(Tools.getNameFromPath(path), path, 0);
    try {
      FileOutputStream fo = new FileOutputStream(file, false);
      try {
        OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
        out.write(data);
        out.close();
        fo.flush();
      } finally {
        fo.close();
      }
    } catch (IOException e) {
      Log.w(e.getMessage());
    }
  }

  /**
   * Creates the file if it is missing and writes the channels into it. It returns null only when
   * the file neither exists nor can be created. When channels is null, the file content is not
   * touched.
   */
  public static Playlist createNewLocalPlaylist(Activity context, String path,
      List<Channel> channels) {

    File file = new File(path);
    Playlist playlist = new Playlist(Tools.getNameFromPath(path), path, 0);
    try {
      if (file.exists() || file.createNewFile()) {
        if (channels != null) {
          FileOutputStream fo = new FileOutputStream(file, false);
          try {
            OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");

            String data = "";
            if (!channels.isEmpty()) {
              for (Channel channel : channels) {
                // Mutates the caller's Channel objects, tying each one to the new playlist's id
                // before it is serialized.
                channel.setPlaylistId(playlist.getId());
                data += getChannelData(channel);
              }
            }

            out.write(data);
            out.close();
            fo.flush();
          } finally {
            fo.close();
          }

          playlist.setChannelList(channels);

        }
      } else {
        return null;
      }
    } catch (IOException e) {
      // An IOException is only logged; the playlist is still dispatched and returned.
      Log.w(e.getMessage());
    }
    // Which screen is told depends on the calling activity. ChannelActivity updates with true,
    // MainActivity displays the result, and SaveStreamActivity registers the playlist in the local
    // list.
    if (context instanceof ChannelActivity) {
      ((ChannelActivity) context).updatePlaylist(playlist, true);
    } else if (context instanceof MainActivity) {
      ((MainActivity) context).displayResult(playlist);
    } else if (context instanceof SaveStreamActivity) {
      Playlist.addLocalPlaylist(playlist);
    }

    return playlist;
  }

  /**
   * Renames the file only for type 0 playlists whose path lacks Constants.URL_VISEARCH, moving it
   * to the same directory as newName.m3u8. The server rename is requested for every playlist, and
   * its callback renames the playlist locally again on success. The return value reflects only the
   * file rename: for example, it is false for any non-local playlist even if the server later
   * succeeds.
   */
  public static boolean renamePlaylist(final Context context,
      final Playlist playlist, final String newName) {
    boolean ret = false;
    if (playlist.getType() == 0 && !playlist.getPath().contains(Constants.URL_VISEARCH)) {
      File file = new File(playlist.getPath());
      String savePath = Tools.getDirectoryFromPath(playlist.getPath()) + "/" + newName
          + ".m3u8";

      if (file.renameTo(new File(savePath))) {
        playlist.setPath(savePath);
        Playlist.renameLocalPlaylist(playlist, newName);
        FragmentControl.instant().updatePlaylist(false);
        ret = true;
      } else {
        Toast.show(context,
            context.getResources().getString(NPFog.d(2105955364)),
            0);
      }
    }
    PlaylistManager.renamePlaylistInServer(playlist, newName, new MainActivity.Delegate() {
      @Override
      public void onFinish(Object... object) {
        // An empty callback argument list counts as success; any argument means the server rename
        // failed.
        if (object.length == 0) {
          Playlist.renameLocalPlaylist(playlist, newName);
          FragmentControl.instant().updatePlaylist(false);
        } else {
          Toast.show(context, "Rename fail in server!", 0);
        }
      }
    });
    return ret;
  }

  /**
   * Looks up the playlist by id. When none exists, nothing is deleted or written, and the result
   * holds a null message, header-only text and a null playlist.
   */
  public static Object[] deleteChannels(Activity activity,
      List<Object> objectChannels, int playId) {
    Playlist playlist = Playlist.getPlaylistById(playId);
    String msg = null;
    String mSaveData = "#EXTM3U\r\n";

    if (playlist != null) {
      playlist.deleteChannels(objectChannels);
      if (!playlist.getChannelList().isEmpty()) {
        for (Channel channel : playlist.getChannelList()) {
          mSaveData += getChannelData(channel);
        }
      }

      // Only paths without a URL scheme separator are rewritten on disk; the in-memory deletion
      // above happens either way.
      if (playlist.getType() == 0 && !playlist.getPath().contains("://")) {
        try {
          File file = new File(playlist.getPath());

          FileOutputStream fo = new FileOutputStream(file, false);
          try {
            OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
            out.write(mSaveData);
            out.close();
            fo.flush();
          } finally {
            fo.close();
          }

        } catch (FileNotFoundException e) {
          msg = e.getMessage();
        } catch (IOException e) {
          msg = e.getMessage();
        }
      }
    }
    if (activity instanceof ChannelActivity) {
      ((ChannelActivity) activity).updatePlaylist(playlist, false);
    }
    FragmentControl.instant().updateChannel(false);
    return new Object[]{msg, mSaveData, playlist};
  }

  /**
   * Appends each given channel that is not already present, compared with equals. A blank group is
   * first set to "General" on the source Channel object itself, since it is added by reference.
   * Every element must be a Channel or the cast throws.
   */
  public static Object[] copyChanneltoPlaylist(Activity a, Playlist toPlaylist,
      List<Object> objectChannels) {
    String msg = null;
    String mSaveData = "#EXTM3U\r\n";
    for (int i = 0; i < objectChannels.size(); i++) {
      Channel channel = (Channel) objectChannels.get(i);
      if (channel.getGroup() == null || channel.getGroup().equals("")) {
        channel.setGroup("General");
      }
      if (!toPlaylist.getChannelList().contains(channel)) {
        toPlaylist.getChannelList().add(channel);
      }
    }

    if (!toPlaylist.getChannelList().isEmpty()) {
      for (Channel channel : toPlaylist.getChannelList()) {
        mSaveData += getChannelData(channel);
      }
    }

    if (toPlaylist.getType() == 0 && !toPlaylist.getPath().contains("://")) {
      try {
        File file = new File(toPlaylist.getPath());
        if (objectChannels != null) {
          FileOutputStream fo = new FileOutputStream(file, false);
          try {
            OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
            out.write(mSaveData);
            out.close();
            fo.flush();
          } finally {
            fo.close();
          }
        }
      } catch (IOException e) {
        msg = e.getMessage();
      }
    }

    if (a instanceof ChannelActivity) {
      ((ChannelActivity) a).updatePlaylist(toPlaylist, false);
    }
    // After the copy, the target becomes the current playlist.
    Playlist.setCurrentId(toPlaylist.getId());
    FragmentControl.instant().updateChannel(false);
    return new Object[]{msg, mSaveData};
  }

  /**
   * A new channel goes to the front of the list at index 0. A duplicate shows a toast and returns
   * null before anything is written, so callers must handle a null result.
   */
  public static Object[] addChanneltoPlaylist(Activity activity,
      Playlist playlist, Channel channel) {
    String msg = null;
    String mSaveData = "#EXTM3U\r\n";
    int index = playlist.getChannelList().indexOf(channel);
    if (index < 0) {
      playlist.getChannelList().add(0, channel);
    } else {
      Toast.show(activity, "Channel is already in " + playlist.getName(),
          0);
      return null;
    }

    if (!playlist.getChannelList().isEmpty()) {
      for (Channel channel1 : playlist.getChannelList()) {
        mSaveData += getChannelData(channel1);
      }
    }

    if (playlist.getType() == 0 && !playlist.getPath().contains("://")) {
      try {
        File file = new File(playlist.getPath());

        FileOutputStream fo = new FileOutputStream(file, false);
        try {
          OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
          out.write(mSaveData);
          out.close();
          fo.flush();
        } finally {
          fo.close();
        }

      } catch (IOException e) {
        msg = e.getMessage();
      }
    }

    if (activity instanceof ChannelActivity) {
      ((ChannelActivity) activity).updatePlaylist(playlist, false);
    }
    FragmentControl.instant().updateChannel(false);
    return new Object[]{msg, mSaveData};
  }

  static String getChannelData(Channel channel) {
    String group = "";
    if (channel.getGroup() == null || channel.getGroup().equals("") || channel.getGroup().equals("null")) {
      group = "General";
    } else {
      group = channel.getGroup();
    }
    group = "group-title=\"" + group + "\"";
    String logo = "";
    if (channel.getLogo() == null || channel.getLogo().equals("") || channel.getLogo().equals("null")) {
      logo = "";
    } else {
      logo = "tvg-logo=\"" + channel.getLogo() + "\"";
    }
    return String.format("#EXTINF:-1 %s %s,%s\r\n%s\r\n", group, logo,
        channel.getName(), channel.getUrl());
  }

  /**
   * Returns File.delete's result, which is false when the file is absent or cannot be removed.
   */
  public static boolean deleteFile(String path) {
    File file = new File(path);
    return file.delete();
  }
}
