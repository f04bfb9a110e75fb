/*
 * Collects constant action strings for intents, naming events such as channel updates, new-channel
 * playback, stream stop, app exit, end of PIP, purchase updates and ffmpeg stop.
 */
package com.synerex.iptv.model;

public class IntentAction {
	
	public static final String UPDATE_CHANNEL = "update channel";
	
	public static final String play_new_channel = "play_new_channel";
	
	public static final String stop_stream = "stop_stream";
	
	public static final String exit_app = "exit_app";
	
	public static final String end_of_pip = "end_of_pip";
	
	public static final String UPDATE_PURCHASE = "update_purchase";
	
	public static final String FFMPEG_STOP = "ffmpeg stop";

}
