/*
 * Rewrites M3U playlist files on local storage after in-memory edits to a Playlist's channel list,
 * and reads them back. The add, delete, rename and copy operations share one path: change the
 * Playlist's channel list first, rebuild the whole file text as an "#EXTM3U" header followed by
 * one getChannelData entry per channel, overwrite the file as UTF-8, then refresh ChannelActivity
 * and FragmentControl. Each returns an Object array whose first element is an error message (null
 * on success) and whose second is the generated text. Because the list is changed before the
 * write, a failed write still leaves the in-memory playlist edited.
 */
package com.synerex.iptv.utils;

import android.app.Activity;
import android.content.Context;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IAsyncTask;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.SaveStreamActivity;
import com.synerex.iptv.view.fragment.FragmentControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class FileManager {

    /**
     * Puts channel at the front of the playlist unless indexOf already finds an equal one. In that
     * case it shows a toast and returns null, leaving the file and views alone. Example: list [A,
     * B] plus C gives the file order C, A, B.
     */
    public static Object[] addChanneltoPlaylist(Activity activity, Playlist mPlaylist, Channel channel) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        StringBuilder content = new StringBuilder("#EXTM3U\r\n");
        String error = null;
        int index = mPlaylist.getChannelList().indexOf(channel);
        if (index >= 0) {
            Toast.show(activity, "Channel is already in " + mPlaylist.getName(), 0);
            return null;
        } else {
            // Inserting at index 0 makes the new channel the first entry of the rewritten file.
            mPlaylist.getChannelList().add(0, channel);
            if (!mPlaylist.getChannelList().isEmpty()) {
                for (Channel mChannel : mPlaylist.getChannelList()) {
                    content.append(getChannelData(mChannel));
                }
            }
            // Only type 0 playlists whose path has no "://" scheme are written to disk. For the
            // others the change stays in memory, but the text is still built and returned.
            if (mPlaylist.getType() == 0 && !mPlaylist.getPath().contains("://")) {
                try {
                    File file = new File(mPlaylist.getPath());
                    // append=false truncates the file, so the full text built above replaces the
                    // old contents rather than adding to them.
                    fileOutputStream = new FileOutputStream(file, false);
                    try {
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                        outputStreamWriter.write(content.toString());
                        // Closing the writer pushes its buffered characters into fileOutputStream.
                        // The finally close still runs if write throws.
                        outputStreamWriter.close();
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    // Write failures are reported in the result instead of thrown, and the
                    // in-memory list keeps the new channel.
                    error = e.getMessage();
                }
            }
            if (activity instanceof ChannelActivity) {
                ((ChannelActivity) activity).updatePlaylist(mPlaylist, false);
            }
            // The channel fragment is refreshed whether or not a file was written.
            FragmentControl.instant().updateChannel(false);
        }
        // Element 0 is the error or null, element 1 the complete M3U text.
        return new Object[]{error, content.toString()};
    }

    /**
     * Reads the playlist file line by line and ends every line with CRLF, including the last one.
     * Returns {error, text}. On failure the text holds whatever was read before the exception,
     * which may be nothing.
     */
    public static String[] readPlaylistFile(Playlist mPlaylist) {
        StringBuilder content = new StringBuilder();
        File file = null;
        FileReader fileReader;
        BufferedReader bufferedReader = null;
        String error = null;
        String line;
        try {
            file = new File(mPlaylist.getPath());
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line).append("\r\n");
            }
        } catch (FileNotFoundException e) {
            error = e.getMessage();
        } catch (IOException e) {
            error = e.getMessage();
        } finally {
            // bufferedReader stays null when the file cannot be opened, so the close is guarded.
            // Errors from close are ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new String[]{error, content.toString()};
    }

    /**
     * Looks up the playlist by id, removes the given channels through Playlist.deleteChannels,
     * then rewrites the file the same way as addChanneltoPlaylist. If no playlist has that id,
     * nothing is removed or written and the returned text is only the header. The third array
     * element is the playlist, or null in that case.
     */
    public static Object[] deleteChannels(Activity activity, List<Object> mChannel, int id) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        StringBuilder content = new StringBuilder("#EXTM3U\r\n");
        String error = null;
        Playlist mPlaylist = Playlist.getPlaylistById(id);
        if (mPlaylist != null) {
            mPlaylist.deleteChannels(mChannel);
            // A playlist emptied by the delete is written as the header line alone.
            if (!mPlaylist.getChannelList().isEmpty()) {
                for (Channel channel : mPlaylist.getChannelList()) {
                    content.append(getChannelData(channel));
                }
            }
            if (mPlaylist.getType() == 0 && !mPlaylist.getPath().contains("://")) {
                try {
                    File file = new File(mPlaylist.getPath());
                    fileOutputStream = new FileOutputStream(file, false);
                    try {
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                        outputStreamWriter.write(content.toString());
                        outputStreamWriter.close();
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    error = e.getMessage();
                } catch (IOException e) {
                    error = e.getMessage();
                }
            }
        }
        // This runs outside the null check, so the views refresh whether or not the playlist was
        // found.
        if (activity instanceof ChannelActivity) {
            ((ChannelActivity) activity).updatePlaylist(mPlaylist, false);
        }
        FragmentControl.instant().updateChannel(false);
        return new Object[]{error, content.toString(), mPlaylist};
    }

    /**
     * Downloads the sample playlist in an AsyncTask and saves it as SAMPLE_FILE_NAME under
     * Global.appPath. Once preference "5" is true, later calls return at once. The path relies on
     * Global.init having set appPath.
     */
    public static void createSamplePlaylist(final Activity activity) {
        boolean isCreated = (boolean) Tools.getSharedPreferences(activity, "5", false);
        if (isCreated) return;
        File file = new File(Global.appPath + "/" + Constants.SAMPLE_FILE_NAME);
        // An existing file sets the flag for later calls, but the download below still runs in
        // this call.
        if (file.exists()) Tools.setSharedPreferences(activity, "5", true);
        final AsyncTask task = new AsyncTask(activity);
        task.setOnCompleteTaskListener(new IAsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int taskId, Object results) {
                // readContentFromUrl returns null on an I/O error, so a failed download writes
                // nothing and leaves the flag as it was.
                if (results != null && results instanceof String) {
                    String data = (String) results;
                    try {
                        //Save file
                        Log.i("Create sample file successful!");
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        try {
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                            outputStreamWriter.write(data);
                            // The flag is set only after write has returned without throwing.
                            Tools.setSharedPreferences(activity, "5", true);
                            outputStreamWriter.close();
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.start(null, new IAsyncTask.ITask() {
            @Override
            public Object executeTask(Object o) {
                return PlaylistParser.readContentFromUrl(Constants.URL_SAMPLE_PLAYLIST);
            }
        });
    }

    /**
     * Creates the file if it is missing and builds a type 0 Playlist named from the path. When
     * list is non-null, it writes the channels and attaches them to the playlist. With list null,
     * an existing file is left untouched and no channel list is set. Returns null only when the
     * file was absent and createNewFile returned false. An IOException is only logged, and the
     * playlist is still handed to the activity and returned.
     */
    public static Playlist createNewLocalPlaylist(Activity activity, String filePath, List<Channel> list) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        File file = new File(filePath);
        //Create playlist
        Playlist mPlaylist = new Playlist(Tools.getNameFromPath(filePath), filePath, 0);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            if (list != null) {
                fileOutputStream = new FileOutputStream(file, false);
                try {
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    // No "#EXTM3U" header is written here, so the file holds only the EXTINF
                    // entries, unlike the files the other writers produce.
                    String data = "";
                    if (!list.isEmpty()) {
                        for (Channel channel : list) {
                            // Each channel is re-pointed at the new playlist's id before it is
                            // serialised.
                            channel.setPlaylistId(mPlaylist.getId());
                            data += getChannelData(channel);
                        }
                    }
                    outputStreamWriter.write(data);
                    outputStreamWriter.close();
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                //Set channel in this list
                mPlaylist.setChannelList(list);
            }
        } catch (IOException e) {
            Log.w(e.getMessage());
        }
        //Update new playlist to fragment
        if (activity instanceof ChannelActivity) {
            ((ChannelActivity) activity).updatePlaylist(mPlaylist, true);
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).displayResult(mPlaylist);
        } else if (activity instanceof SaveStreamActivity) {
            // For SaveStreamActivity the playlist is registered through Playlist.addLocalPlaylist.
            // The two branches above hand it to the activity instead, and any other Activity gets
            // neither.
            Playlist.addLocalPlaylist(mPlaylist);
        }
        return mPlaylist;
    }

    /**
     * Overwrites filePath with content as UTF-8, creating the file if it is absent. Errors are
     * logged, not returned.
     */
    public static void saveDataToDisk(String filePath, String content) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        File file = new File(filePath);
        new Playlist(Tools.getNameFromPath(filePath), filePath, 0);
        try {
            fileOutputStream = new FileOutputStream(file, false);
            try {
                outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                outputStreamWriter.write(content);
                outputStreamWriter.close();
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            Log.w(e.getMessage());
        }
    }

    /**
     * Renames the matching channel and rewrites the whole file, with no check of type or path
     * scheme. FileOutputStream creates the file if it is missing. A missing file sets the generic
     * error text, and that error is still returned after a successful write.
     */
    public static Object[] renameChannel(Activity activity, String name, Channel channel, Playlist mPlaylist) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        String error = null;
        StringBuilder content = new StringBuilder("#EXTM3U\r\n");
        try {
            File file = new File(mPlaylist.getPath());
            //File exist
            error = file.exists() && mPlaylist.getChannelList().contains(channel) ? null
                    : activity.getResources().getString(R.string.something_went_wrong);
            // If the channel is absent, nothing is renamed or written and the returned text is
            // only the header.
            int index = mPlaylist.getChannelList().indexOf(channel);
            if (index < 0) {
                error = activity.getResources().getString(R.string.something_went_wrong);
            } else {
                //Set new name
                mPlaylist.getChannelList().get(index).setName(name);
                if (!mPlaylist.getChannelList().isEmpty()) {
                    fileOutputStream = new FileOutputStream(file, false);
                    try {
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                        for (Channel mChannel : mPlaylist.getChannelList()) {
                            content.append(getChannelData(mChannel));
                        }
                        outputStreamWriter.write(content.toString());
                        outputStreamWriter.close();
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            error = e.getMessage();
        } catch (UnsupportedEncodingException e) {
            error = e.getMessage();
        } catch (IOException e) {
            error = e.getMessage();
        }
        // The views refresh on every path, including errors.
        if (activity instanceof ChannelActivity) {
            ((ChannelActivity) activity).updatePlaylist(mPlaylist, false);
        }
        FragmentControl.instant().updateChannel(false);
        return new Object[]{error, content.toString()};
    }

    /**
     * For a type 0 playlist whose path does not contain URL_VISEARCH, renames the file to name +
     * ".m3u8" in the same directory. In every case it then asks the server to rename as well. The
     * returned flag reflects only the file rename. The server outcome arrives later through the
     * delegate, where an empty results array means success.
     */
    public static boolean renamePlaylist(final Context context, final Playlist mPlaylist, final String name) {
        boolean result = false;
        if (mPlaylist.getType() == 0 && !mPlaylist.getPath().contains(Constants.URL_VISEARCH)) {
            File file = new File(mPlaylist.getPath());
            String newPath = Tools.getDirectoryFromPath(mPlaylist.getPath()) + "/" + name + ".m3u8";
            //try to rename
            result = file.renameTo(new File(newPath));
            // The path is changed only after renameTo succeeds, so the Playlist keeps its old path
            // when the rename fails.
            if (result) {
                mPlaylist.setPath(newPath);
                Playlist.renameLocalPlaylist(mPlaylist, name);
                FragmentControl.instant().updatePlaylist(false);
            } else {
                Toast.show(context, context.getResources().getString(R.string.rename_playlist_fail), 0);
            }
        }
        //Update in server
        PlaylistManager.renamePlaylistInServer(mPlaylist, name, new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... results) {
                // On server success the local rename and refresh run again, even if the file
                // branch above already did them.
                if (results.length == 0) {
                    Playlist.renameLocalPlaylist(mPlaylist, name);
                    FragmentControl.instant().updatePlaylist(false);
                } else {
                    Toast.show(context, "Rename fail in server!", 0);
                }
            }
        });
        return result;
    }

    /**
     * Appends each given channel that contains() does not find to the end of the playlist, then
     * rewrites the file and makes this playlist current. A null or empty group is set to "General"
     * on the passed-in Channel objects themselves. Example: playlist [A, B] with input [B, C]
     * gives [A, B, C].
     */
    public static Object[] copyChanneltoPlaylist(Activity activity, Playlist mPlaylist, List<Object> channelList) {
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        StringBuilder content = new StringBuilder("#EXTM3U\r\n");
        String error = null;
        for (int i = 0; i < channelList.size(); i++) {
            // Every element must be a Channel; any other type throws ClassCastException.
            Channel channel = (Channel) channelList.get(i);
            if (channel.getGroup() == null || channel.getGroup().equals("")) {
                channel.setGroup("General");
            }
            if (!mPlaylist.getChannelList().contains(channel)) {
                mPlaylist.getChannelList().add(channel);
            }
        }
        //Check
        if (!mPlaylist.getChannelList().isEmpty()) {
            for (Channel mChannel : mPlaylist.getChannelList()) {
                content.append(getChannelData(mChannel));
            }
        }
        if (mPlaylist.getType() == 0 && !mPlaylist.getPath().contains("://")) {
            try {
                File file = new File(mPlaylist.getPath());
                if (channelList != null) {
                    fileOutputStream = new FileOutputStream(file, false);
                    try {
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                        outputStreamWriter.write(content.toString());
                        outputStreamWriter.close();
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (activity instanceof ChannelActivity) {
            ((ChannelActivity) activity).updatePlaylist(mPlaylist, false);
        }
        // This playlist is made current before FragmentControl refreshes the channels.
        Playlist.setCurrentId(mPlaylist.getId());
        FragmentControl.instant().updateChannel(false);
        return new Object[]{error, content.toString()};
    }

    /**
     * Returns the result of File.delete, which is false when the file is absent or cannot be
     * removed.
     */
    public static boolean deleteFile(String filePath) {
        return (new File(filePath)).delete();
    }

    /**
     * Builds the same header-plus-entries text the writers produce, without touching disk. An
     * empty list gives only "#EXTM3U\r\n".
     */
    public static String channelsToData(List<Channel> channels) {
        StringBuilder content = new StringBuilder("#EXTM3U\r\n");
        for (Channel channel : channels) {
            content.append(getChannelData(channel));
        }
        return content.toString();
    }

    static String getChannelData(Channel mChannel) {
        String group_title = (mChannel.getGroup() != null && !mChannel.getGroup().equals("") && !mChannel.getGroup().equals("null")) ?
                mChannel.getGroup() : "General";
        String logoChannel = (mChannel.getLogo() != null && !mChannel.getLogo().equals("") && !mChannel.getLogo().equals("null")) ?
                "tvg-logo=\"" + mChannel.getLogo() + "\"" : "";
        return String.format("#EXTINF:-1 %s %s,%s\r\n%s\r\n",
                "group-title=\"" + group_title + "\"",
                logoChannel,
                mChannel.getName(), mChannel.getUrl());
    }
}
