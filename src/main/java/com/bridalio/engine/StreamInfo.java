/*
 * Serializable holder for one stream's metadata and links; PlayEngine fills it while it resolves
 * the link and reads the stream. Text fields default to "N/A" and numbers to 0, so it can be
 * rendered before the engine has reported anything. toString(boolean) renders it as an HTML
 * fragment for display.
 */
package com.bridalio.engine;

import java.io.Serializable;

public class StreamInfo implements Serializable
{
   public String getEngine() {
	return engine;
}

public StreamInfo setEngine(String engine) {
	this.engine = engine;
	return this;
}
public int duration = 0;
   public int bit_rate = 0;
   public String videoCodec = "N/A";
   public String audioCodec = "N/A";
   public int channels;
   public int widthVideo = 0;
   public int heightVideo = 0;
   public int frameRate = 0;
   public int samplerate =0; //audio sample of input
   public  String decryptedLink = "N/A";
   public         String originalLink  = "N/A";
   public         String localHTTPUrl  = "N/A";
   public boolean needM3U8=false;
   public String hostOfLink = "N/A";
   public String decoder = "N/A";
   public String engine="Internal"; 
	/**
	 * Builds bold labels separated by <br/>. The expanded form adds the original link, the
	 * decrypted link and the local HTTP URL; the short form adds only the engine name. The bit
	 * rate is labelled kb/s.
	 */
	public String toString(boolean isExpand) {

		String infoFirst = "<b>Resolution: </b> "+widthVideo+" x "+heightVideo+"<br/>"+
                            "<b>Video Codec: </b>"+videoCodec+"<br/>"+
                            "<b>Video FrameRate: </b>"+frameRate+"<br/>"+
                            "<b>Audio Codec: </b>"+audioCodec+"<br/>"+
                            "<b>Audio Channel: </b>"+channels+"<br/>"+
                            "<b>Audio SampleRate: </b>"+samplerate+"<br/>"+
                            "<b>Bit Rate: </b>"+bit_rate+" kb/s <br/>"+
                            "<b>Server: </b>"+hostOfLink;
		String info = "";
		if(isExpand) {
				 info = infoFirst
		                + "<br/><b>Orignal Link: </b>"
		                + originalLink
		                + "<br/><b>Decrypted Link: </b>"
		                + decryptedLink
		                + "<br/><b>HTTP Server: </b>"
		                + localHTTPUrl
	                    ;
		}
		else {
                info = infoFirst
			                + "<br/><b>Video Engine: </b>"+engine;
		}
		return info;
	}
	

}
