/*
 * Parses M3U text into Channel lists, reloads saved local playlists from disk, and fetches
 * playlist text over HTTP. M3UParser walks the text line by line. It fills one working Channel
 * from each EXTINF line and copies it into a new Channel when a matching URL line follows; if no
 * entry results, it tries XSPF through XmlTvParser. parseAllLocalPlaylists runs each existing
 * local file through M3UParser and combines the id strings. readContentFromUrl chains
 * addRequestProperties and writeToConnection to send a GET, following one redirect by hand.
 */
package com.synerex.iptv.utils;

import android.os.Build;
import android.util.Patterns;

import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PlaylistParser {


    /**
     * Stores the parsed channels on mPlaylist and returns a ParseResult. Its code is the channel
     * ids joined by "|", and its error is "No channel found!" when no channels result. Each id is
     * the md5 of the channel URL, so entries with the same URL share an id. Example: URLs u1 and
     * u2 give the code md5(u1)|md5(u2).
     */
    public static ParseResult M3UParser(String data, Playlist mPlaylist) {
        List<Channel> channelsList = null;
        Channel channel = new Channel();
        StringBuilder sb = new StringBuilder();
        String group;
        String logourl;
        String tvg_id;
        Log.i("split data");
        String[] lines = data.split("\\r?\\n");
        for (String line : lines) {
            if (line.contains("#EXTINF")) {
                //Init channel object
                channel.releaseChannel();
                // The name is everything after the last comma, trimmed. With no comma, lastIndexOf
                // gives -1 and the whole line becomes the name. Example: #EXTINF:-1
                // group-title="News",Ch 1 gives "Ch 1".
                int indexComma = line.lastIndexOf(",");
                String channelName = line.substring(indexComma + 1).trim();
                channel.setName(channelName);
                // Splitting on double quotes puts each attribute value in the element right after
                // its key. Example: a group-title="N" tvg-logo="L",X splits into [a group-title=,
                // N,  tvg-logo=, L, ,X], so the loop checks indices 0 to 2 and reads N and L. The
                // trailing name segment is never tested as a key.
                String[] extinf = line.split("\"");
                for (int index = 0; index < extinf.length - 2; index++) {
                    if (extinf.length > 2) {
                        if (extinf[index].contains("group-title")) {
                            group = extinf[index + 1];
                            channel.setGroup(group);
                        }
                        if (extinf[index].contains("tvg-logo")) {
                            logourl = extinf[index + 1];
                            channel.setLogo(logourl);
                        }
                        if (extinf[index].contains("tvg-id")) {
                            tvg_id = extinf[index + 1];
                            channel.setTvgId(tvg_id);
                        }

                    }
                }
            } else if (!line.equals("") && channel.getName() != null && line.contains(Constants.URL_SAMPLE)) {
                // A URL line is accepted only after an EXTINF line has set a name, and only if it
                // contains Constants.URL_SAMPLE; any other line is ignored.
                channel.setUrl(line);
                channel.setId(Tools.md5(channel.getUrl()));
                if (channelsList == null) {
                    channelsList = new ArrayList<>();
                }
                sb.append(channel.getId()).append("|");
                // A new Channel is stored because the working channel is reused for the next
                // entry. A null or empty group becomes "General".
                channelsList.add(new Channel(
                        channel.getId(),
                        mPlaylist.getId(),
                        channel.getGroup() != null && !channel.getGroup().equals("") ?
                                channel.getGroup() : "General",
                        channel.getLogo(),
                        channel.getName(),
                        channel.getUrl()));
            }
        }
        Log.i("parsed data " + (channelsList != null ? channelsList.size() : 0));
        // Only when no M3U entry matched is the text tried as XSPF. A playlist parsed that way
        // becomes type 1, which the FileManager writers do not write to disk.
        if (channelsList == null) {
            channelsList = XmlTvParser.readXSPF(data, mPlaylist.getId());
            if (channelsList != null) {
                mPlaylist.setType(1);
            }
        }
        // When nothing was parsed, the playlist's existing channel list is left as it was.
        if (channelsList != null) {
            mPlaylist.setChannelList(channelsList);
        }
        Log.i("playlist set channels");
        String listId = null;
        // sb holds each id followed by "|", and the trailing separator is cut off. For XSPF
        // results sb stays empty, so the code is null even though channels were found.
        if (sb.length() > 2) {
            listId = sb.toString();
            listId = listId.substring(0, listId.length() - 1);
        }
        if (channelsList != null && channelsList.size() != 0) {
            return new ParseResult(listId, null);
        } else {
            return new ParseResult(null, "No channel found!");
        }
    }

    /**
     * Returns null when there are no local playlists. Otherwise it returns the md5 of each
     * playlist's id string, joined by "|", or "" when none produced a code. A missing file with an
     * empty altPath is removed through deleteInvalidLocalPlaylist. A missing file with an altPath
     * is switched to that path without parsing in this pass, and to type 1 if no user is logged
     * in. Example: codes c1 and c2 give md5(c1)|md5(c2).
     */
    public static Object parseAllLocalPlaylists() {
        if (Playlist.getLocalPlaylists().isEmpty()) {
            return null;
        }
        String listId = "";
        List<String> idList = new ArrayList<>();
        List<Playlist> newList = new ArrayList<>();
        //Check all local playlists
        List<Playlist> playlistList = Playlist.getLocalPlaylists();
        for (Playlist mPlaylist : playlistList) {
            String filePath = mPlaylist.getPath();
            //Check file exist
            File file = new File(filePath);
            if (file.exists()) {
                byte[] playlist = readBytesFromFile(filePath);
                if (playlist != null) {
                    ParseResult result = M3UParser(new String(playlist), mPlaylist);
                    // Playlists with no channels, or with only XSPF channels, have a null code and
                    // are left out of the combined string.
                    if (result.getCode() != null) {
                        idList.add(result.getCode());
                    }
                }
            } else {
                //Delete playlist if file does not exist
                String altPath = mPlaylist.getAltPath();
                if (altPath.equals("")) {
                    newList.add(mPlaylist);
                } else {
                    mPlaylist.setPath(altPath);
                    mPlaylist.setAltPath("");
                    if (LoginManager.instant().getUser() == null) {
                        mPlaylist.setType(1);
                    }
                }
            }
        }
        Playlist.deleteInvalidLocalPlaylist(newList);
        String local = "";
        for (String id : idList) {
            local += Tools.md5(id) + "|";
        }
        if (local.length() > 0) {
            listId = local.substring(0, local.length() - 1);
        } else {
            listId = local;
        }
        return listId;
    }

    //Add request Properties to the connection
    public static HttpURLConnection addRequestProperties(HttpURLConnection connection, HTTPMethod method) throws ProtocolException {
        // Sets a 5000 ms read timeout, JSON headers and the verb. setInstanceFollowRedirects(true)
        // covers same-protocol redirects only, which is why readContentFromUrl also handles
        // 301/302/303 itself. Only POST enables output for a request body.
        connection.setReadTimeout(5000);
        connection.setInstanceFollowRedirects(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=" + "chset");
        connection.setRequestProperty("Accept", "application/json");
        if (method == HTTPMethod.GET) {
            connection.setRequestMethod("GET");
        } else if (method == HTTPMethod.POST) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
        } else if (method == HTTPMethod.DELETE) {
            connection.setRequestMethod("DELETE");
        } else if (method == HTTPMethod.PUT) {
            connection.setRequestMethod("PUT");
        } else {
            // Reached only when method is null, since the branches above cover all four constants.
            throw new IllegalStateException("request method undefined: " + method);
        }
        return connection;
    }

    //Write the message as request body if there is one, otherwise just connect
    public static HttpURLConnection writeToConnection(HttpURLConnection connection, String message) {
        // An empty message means no body, so the connection is simply opened. Otherwise the UTF-8
        // bytes are written with a matching Content-Length.
        if (message.length() > 0) {
            byte[] messageBytes = new byte[0];
            if (Build.VERSION.SDK_INT >= 19) {
                messageBytes = message.getBytes(Charset.forName("UTF-8"));
            }
            connection.setRequestProperty("Content-Length", Integer.toString(messageBytes.length));
            try {
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                try {
                    wr.write(messageBytes);
                    wr.flush();
                } finally {
                    wr.close();
                }
            } catch (IOException e) {
                // I/O errors are only logged, and the same connection is returned either way.
                Log.e("ConnectionImpl - request(): IOException e: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            try {
                connection.connect();
            } catch (IOException e) {
                Log.e("ConnectionImpl - request(): IOException e: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return connection;
    }

    //Read content from a url
    public static Object readContentFromUrl(String url) {
        //Check url is available
        StringBuilder content = new StringBuilder();
        String line;
        BufferedReader br = null;
        String error = null;
        try {
            // Only strings matching Patterns.WEB_URL in lower case are fetched. Any other string
            // returns an empty string rather than null.
            if (Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                //First, create a connection with the server.
                final String newUrl = url;
                URL playlistUrl = new URL(newUrl);
                HttpURLConnection playlistHttpURLConnection = (HttpURLConnection) playlistUrl.openConnection();
                playlistHttpURLConnection = addRequestProperties(playlistHttpURLConnection, HTTPMethod.GET);
                String postData = "";
                playlistHttpURLConnection = writeToConnection(playlistHttpURLConnection, postData);
                int status = playlistHttpURLConnection.getResponseCode();
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        break;
                    // One redirect hop is followed using the Location header. A relative Location
                    // throws MalformedURLException, an IOException, so the method returns null.
                    // Other statuses fall through, and getInputStream throws for 4xx/5xx
                    // responses.
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        String location = playlistHttpURLConnection.getHeaderField("Location");
                        URL newUrl2 = new URL(location);
                        HttpURLConnection playlistHttpURLConnection2 = (HttpURLConnection) newUrl2.openConnection();
                        playlistHttpURLConnection2 = addRequestProperties(playlistHttpURLConnection2, HTTPMethod.GET);
                        String postData2 = "";
                        playlistHttpURLConnection2 = writeToConnection(playlistHttpURLConnection2, postData2);
                        playlistHttpURLConnection = playlistHttpURLConnection2;
                        break;
                }
                // InputStreamReader uses the platform default charset, and each line gets CRLF
                // appended, as in readPlaylistFile.
                br = new BufferedReader(new InputStreamReader(playlistHttpURLConnection.getInputStream()));
                try {
                    while ((line = br.readLine()) != null) {
                        content.append(line).append("\r\n");
                    }
                } finally {
                    br.close();
                    playlistHttpURLConnection.disconnect();
                }
            }
        } catch (IOException e) {
            error = e.getMessage();
        }
        // Any IOException yields null; createSamplePlaylist then writes nothing because the result
        // is not a String.
        if (error != null) {
            return null;
        } else
            return (content.toString());
    }

    /**
     * Sizes the buffer from File.length and fills it with one read call. For a missing file the
     * length is 0, so an empty array is returned after the exception is printed, not null.
     */
    public static byte[] readBytesFromFile(String filePath) {
        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;
        try {
            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];
            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesArray;
    }

    /**
     * Carries a parse outcome: code is the "|"-joined channel id string and error a message.
     * M3UParser sets at most one of them, and neither for XSPF results.
     */
    public static class ParseResult {
        String code;
        String error;

        public ParseResult() {
        }

        ParseResult(String code, String error) {
            this.code = code;
            this.error = error;
        }

        public String getCode() {
            return code;
        }

        /**
         * The setters return this so calls can be chained.
         */
        public ParseResult setCode(String code) {
            this.code = code;
            return this;
        }

        public String getError() {
            return error;
        }

        public ParseResult setError(String error) {
            this.error = error;
            return this;
        }
    }


}
