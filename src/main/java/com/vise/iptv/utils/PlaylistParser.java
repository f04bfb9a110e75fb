/*
 * Turns playlist text into Channel lists, and fetches that text from local files or web URLs.
 * M3UParser gathers each "#EXTINF" line's attributes into one reused Channel and, on the URL line
 * after it, stores a copy. If no M3U entry is found, it falls back to XmlTvParser.readXSPF.
 * parseAllLocalPlaylists runs every stored local playlist through readBytesFromFile and M3UParser,
 * then builds a combined hash string. readContentFromUrl builds a GET with addRequestProperties
 * and writeToConnection, and ParseResult carries either the joined ids or an error.
 */
package com.vise.iptv.utils;

import android.util.Patterns;

import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;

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

public class PlaylistParser{

	public static ParseResult M3UParser(String M3Udata, Playlist playlist){
		
		// Stays null until the first channel is added; null after the loop is what sends the data
		// to the XSPF parser.
		List<Channel> channelList = null;
		// One scratch Channel is reused for every entry; each listed channel is a new Channel
		// built from its fields, so later entries leave earlier ones untouched.
		Channel channel = new Channel();
		StringBuilder sb = new StringBuilder();
		
		Log.i("split data");
		// Splits on LF or CRLF, so either line ending gives the same lines.
		String[] listData = M3Udata.split("\\r?\\n");
		for (String s : listData){
			Channel c;
			if (s.contains("#EXTINF")){
				channel.releaseChannel();
				// The name is the text after the last comma, e.g. `#EXTINF:-1 tvg-id="a",News HD`
				// gives "News HD".
				channel.setName(s.substring(s.lastIndexOf(",") + 1).trim());
				// Splitting on quotes puts each value right after its key: `tvg-logo="x.png"
				// group-title="Sport",N` gives ["#EXTINF:-1 tvg-logo=", "x.png", " group-title=",
				// "Sport", ",N"]. The loop bound keeps x + 1 in range.
				String[] ss = s.split("\"");
				for (int x = 0; x < ss.length - 2 && ss.length > 2; x++){
					if (ss[x].contains("group-title")){
						channel.setGroup(ss[x + 1]);
					}
					if (ss[x].contains("tvg-logo")){
						channel.setLogo(ss[x + 1]);
					}
					if (ss[x].contains("tvg-id")){
						channel.setTvgId(ss[x + 1]);
					}
				}
			}
			else
				if (!s.equals("") && channel.getName() != null && s.contains(Constants.URL_SAMPLE)){
					channel.setUrl(s);
					// The id is the md5 of the URL, so repeated URLs give equal ids.
					channel.setId(Tools.md5(channel.getUrl()));
					if (channelList == null){
						channelList = new ArrayList<>();
					}
					sb.append(channel.getId());
					sb.append("|");
					// A missing or empty group falls back to "General".
					String category = (channel.getGroup() != null && !channel.getGroup().equals("")) ? channel.getGroup() : "General";
					channelList.add(c = new Channel(channel.getId(), playlist.getId(), category, channel.getLogo(), channel.getName(), channel.getUrl()));
				}
		}
		Log.i("parsed data " + (channelList != null ? channelList.size() : 0));
		// After an XSPF parse, sb stays empty, so the result's code is null even when channels
		// were found.
		if (channelList == null){
			// No M3U entries found, try the data as XSPF
			channelList = XmlTvParser.readXSPF(M3Udata, playlist.getId());
			if (channelList != null){
				playlist.setType(1);
			}
		}
		if (channelList != null){
			playlist.setChannelList(channelList);
		}
		Log.i("playlist set channels");
		String oidChannels = null;
		// Drops the trailing separator, e.g. "a|b|" becomes "a|b".
		if (sb.length() > 2){
			oidChannels = sb.toString();
			oidChannels = oidChannels.substring(0, oidChannels.length() - 1);
		}
		// An empty list, such as one returned by the XSPF parser, counts as no channel found.
		if (channelList != null && channelList.size() != 0){
			return new ParseResult(oidChannels, null);
		}
		return new ParseResult(null, "No channel found!");
	}
	
	/**
	 * Sets a 5 s read timeout, JSON headers and the method; only POST enables output. Any other
	 * value, null included, throws IllegalStateException.
	 */
	public static HttpURLConnection addRequestProperties(HttpURLConnection conn, HTTPMethod requestMethod) throws ProtocolException{
		conn.setReadTimeout(5000); // millis
		conn.setInstanceFollowRedirects(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=chset");
		conn.setRequestProperty("Accept", "application/json");
		if (requestMethod == HTTPMethod.GET) {
			conn.setRequestMethod("GET");
		}
		else if (requestMethod == HTTPMethod.POST) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
		}
		else if (requestMethod == HTTPMethod.DELETE) {
			conn.setRequestMethod("DELETE");
		}
		else if (requestMethod == HTTPMethod.PUT) {
			conn.setRequestMethod("PUT");
		}
		else {
			throw new IllegalStateException("request method undefined: " + requestMethod);
		}
		return conn;
	}
	
	/**
	 * Returns null when there are no local playlists; otherwise it returns the combined string,
	 * which is "" if no playlist produced ids.
	 */
	public static Object parseAllLocalPlaylists(){
		
		if (Playlist.getLocalPlaylists().isEmpty()){
			return null;
		}
		
		String oidChannelsAll = "";
		List<String> listOid = new ArrayList<>();
		List<Playlist> listPlaylist = new ArrayList<>();
		
		for (Playlist playlist : Playlist.getLocalPlaylists()){
			String path = playlist.getPath();
			File file = new File(path);
			if (file.exists()){
				byte[] listContent = readBytesFromFile(path);
				if (listContent != null){
					// M3UParser attaches the channels to the playlist itself; the joined ids
					// are collected here.
					ParseResult result = M3UParser(new String(listContent), playlist);
					if (result.getCode() != null){
						listOid.add(result.getCode());
					}
				}
			}
			else{
				String altPath = playlist.getAltPath();
				if (altPath.equals("")){
					listPlaylist.add(playlist); // Delete invalid playlist
				}else{
					playlist.setPath(altPath);
					playlist.setAltPath("");
					if (LoginManager.instant().getUser() == null){
						playlist.setType(1);
					}
				}
			}
		}
		
		// Called once the loop over getLocalPlaylists() has finished.
		Playlist.deleteInvalidLocalPlaylist(listPlaylist);
		// Each playlist's joined ids are hashed again and the hashes are joined with "|"; two
		// playlists give "h1|h2".
		for (String oidChannels : listOid){
			oidChannelsAll += Tools.md5(oidChannels) + "|";
		}
		if (oidChannelsAll.length() > 0){
			oidChannelsAll = oidChannelsAll.substring(0, oidChannelsAll.length() - 1);
		}
		return oidChannelsAll;
	}
	
	/**
	 * Sizes the array from the file length and calls read once. An IOException is only printed,
	 * and the array is still returned.
	 */
	public static byte[] readBytesFromFile(String filePath){
		
		File file;
		FileInputStream fileInputStream = null;
		byte[] bytesArray = null;
		
		try{
			file = new File(filePath);
			bytesArray = new byte[(int) file.length()];
			
			//read file into bytes[]
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytesArray);
			
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			if (fileInputStream != null){
				try{
					fileInputStream.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		return bytesArray;
	}
	
	/**
	 * Returns null when the lowercased path does not match Patterns.WEB_URL or an IOException
	 * occurs; otherwise it returns the body with each line ended by "\r\n".
	 */
	public static Object readContentFromUrl(String path){

		StringBuilder content = new StringBuilder();
		String error = null;
		
		HttpURLConnection conn = null;
		BufferedReader bReader = null;
		try {
			if (Patterns.WEB_URL.matcher(path.toLowerCase()).matches()) {
				conn = (HttpURLConnection)new URL(path).openConnection();
				conn = PlaylistParser.addRequestProperties(conn, HTTPMethod.GET);
				conn = PlaylistParser.writeToConnection(conn, "");
				// A 301, 302 or 303 is followed once by hand with a fresh GET to the Location
				// header; a further redirect is not handled here.
				switch (conn.getResponseCode()) {
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
					case HttpURLConnection.HTTP_SEE_OTHER:
						String newUrl = conn.getHeaderField("Location");
						conn = (HttpURLConnection)new URL(newUrl).openConnection();
						conn = PlaylistParser.addRequestProperties(conn, HTTPMethod.GET);
						conn = PlaylistParser.writeToConnection(conn, "");
						break;
				}
				bReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			}
			else {
				bReader = null;
				return null;
			}
			String inputLine;
			while ((inputLine = bReader.readLine()) != null) {
				content.append(inputLine).append("\r\n");
			}
			bReader.close();
		} catch (IOException ex) {
			error = ex.getMessage();
		} finally {
			if (bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		if (error != null) {
			return null;
		}
		else {
			return content.toString();
		}
	}
	
	/**
	 * Non-empty data is written as UTF-8 with a Content-Length header; empty data only opens the
	 * connection. IOExceptions are logged, and the connection is returned either way.
	 */
	public static HttpURLConnection writeToConnection(HttpURLConnection urlConnection, String dataToWrite){
		
		if ((dataToWrite.length() > 0)){
			byte[] bytes = dataToWrite.getBytes(Charset.forName("UTF-8"));
			urlConnection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
			try{
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				try{
					wr.write(bytes);
					wr.flush();
				}finally{
					wr.close();
				}
			}catch (IOException e){
				Log.e("ConnectionImpl - request(): IOException e: " + e.getMessage());
				e.printStackTrace();
			}
		}else{
			try{
				urlConnection.connect();
			}catch (IOException e){
				Log.e("ConnectionImpl - request(): IOException e: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return urlConnection;
	}
	
	/**
	 * On success, code holds the joined channel ids and error is null; on failure, only error is
	 * set. Setters return this for chaining.
	 */
	public static class ParseResult{
		String code;
		String error;
		
		public ParseResult(){}
		
		ParseResult(String code, String error){
			this.code = code;
			this.error = error;
		}
		
		public String getCode(){
			return code;
		}
		
		public String getError(){
			return error;
		}
		
		public ParseResult setCode(String code){
			this.code = code;return this;
		}
		
		public ParseResult setError(String error){
			this.error = error;return this;
		}
	}
	
}
