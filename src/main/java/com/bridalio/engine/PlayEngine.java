/*
 * Wraps a native playback engine, loaded from the "engine" and "mp3lame" libraries, in a Java
 * object that both drives it and receives its results. Callers construct it with an Activity and
 * an EngineDelegate, resolve a link through decryptLink, then start playback with play.
 * engineCallback is called from native code, and the update and decode methods pass the engine's
 * results on to the delegate or to HardwareDecode. engineState is shared by all of these: hardware
 * decoding runs only in state 2, and the link-decrypting retry loops run only in state 1. Stopping
 * is staged through Handler timers that escalate from a normal stop to a forced stop to a kill
 * stop.
 */
package com.bridalio.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.bridalio.core.BuildConfig;
import com.bridalio.core.Constants;
import com.bridalio.util.CLog;
import com.bridalio.util.ConnectionManager;
import com.vise.decrypter.Decrypter;
import com.vise.decrypter.Rule;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayEngine implements Constants {
	public static final int ID_UPDATE_HTTP_HLS_SERVER_PORT = 0;
	
	/**
	 * Callbacks the host implements. Most calls into it are made directly from PlayEngine methods,
	 * so they run on whatever thread called those methods; only the status updates inside
	 * decryptLink are posted to the UI thread.
	 */
	public static interface EngineDelegate
	{
		public void onDecryptedLink(String link);
		public void updateSatusEngine(String str);
		public void setVideoTimer(int ms);
		public void updateInterfaceForEngine(PlayEngine engine);
		public void updateBufferStatus(int value, PlayEngine engine);
		public void onHLSReady();
		public void initAudioFromEngine(int channels, int bit_rate, int samplerate, boolean isAAC);
		public AudioTrack getAudioTrack();
		public SurfaceView getSurfaceView();
		public void updateVideoInfo(StreamInfo info);
		public void stopDrawBitmapAndPlayAudio();
		public void switchSoftwareDecoding(String codec);
		public void updateThumb(Bitmap bitmap);
		public void updateAudioWithData(byte[] data);
		public void updateScreenWithData(ByteBuffer buffer);
		public void stopCurrentStream();
		public void requestRender();
	}
	
	String tag = "PlayEngine";
	/**
	 * Set by updateInterfaceForEngine, updateBufferStatus, setEngineState and restoreEngineState;
	 * read by the decode methods, the decrypt retry loops and the kill-stop timer.
	 */
	private int engineState = 0;
	private EngineDelegate delegate;
	private Activity activity;
	private int iLastError = 0;
	private String sLastError = null;
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so the engine must be
	 * created on a thread that has one, and every timer runnable runs on that thread.
	 */
	private Handler handler = new Handler();
	private int decodingType;// 0: hardware decoding
	private HardwareDecode hardware_decode;
	private boolean useParseOffline;
	private boolean bRecording;
	private int iConnectionTimeout = 120;// in second
	
	private StreamInfo streamInfo;
	/**
	 * Posted by runConnectTimer and cancelled by clearConnectionTimer; when it fires, it asks the
	 * native side to time the connection out.
	 */
	private Runnable runConnectionTimeout = new Runnable() {

		@Override
		public void run() {
			connectTimeout();
		}
	};

	/**
	 * Second stage of stop(): it runs 5 s after the normal stop, forces a stop, then arms the
	 * kill-stop timer for another 5 s.
	 */
	private Runnable runForceStop = new Runnable() {

		@Override
		public void run() {
			forceStopEngine();
			runForceStopTimer();
		}
	};

	/**
	 * Final stage, about 10 s after stop(); it does nothing if the state has already returned to
	 * 0.
	 */
	private Runnable killStop = new Runnable() {

		@Override
		public void run()
		{
			if (engineState!=0) {
			
				killStopEngine();
			}
		}
	};

	static {
		System.loadLibrary("engine");
		System.loadLibrary("mp3lame");
	}

	public static native int ffmpegStart(Object param, int type);

	public static native void ffmpegStop();

	public String getYouTubeLink(String link) {
		return null;
	}

	public native void setPassthrough(boolean en);

	public native void startRecord(String pathSave, String fileName);

	public native void recordToHttpLiveStream(Object url);

	public static native void initGLView(int width, int height);
	public static native void nextGLFrame();
	public static native void setupViewPort(int x, int y, int width, int height);
	public native void disableVideo(boolean enable);
	public native void setScreenSize(int space, int widthScreen);
	
	public native void init(boolean isDebug, int type);

	public native void seekTo(float pos);

	public native float getCurrentTime();

	public native boolean isPausing();

	public native float getCurrentDuration();

	public native String getCurrentUrl();

	public native int getDuration(String url);

	public native void setPauseEngine(boolean pause);

	public native Object getVideoFrameFromURL(String url, int secondThumb,
			int time);

	public native void normalStopEngine();

	public native void forceStopEngine();

	public native void killStopEngine();

	public native void exitEngine();

	public native void playStreamURL(Object[] arrURL,  String ext,  String tittle, int needM3U8);

	public native boolean isSeekable();

	public static native Object[] getThumbnail(String url);

	public static native boolean isURLAvailable(String fileUrl);

	private native void setDecodingTypeJNI(int decodingType);
	
	private String getIpAddress(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		String ipString = String.format("%d.%d.%d.%d", (ip & 0xff),
				(ip >> 8 & 0xff), (ip >> 16 & 0xff),
				(ip >> 24 & 0xff));
		return ipString;
	}
	public PlayEngine(Activity activity, EngineDelegate delegate, int type) {
		super();
		this.delegate = delegate;
		this.activity = activity;
		this.decodingType = type;
		// HardwareDecode is created before the native init, so it already exists when the engine
		// starts issuing decode calls.
		this.hardware_decode = new HardwareDecode(this);
		init(BuildConfig.DEBUG,type);
	}

	public static String convertUrl(String url) {
		if (url.startsWith("rtsp")) {
			url = "wm" + url;
		} else if (url.startsWith("mmst")) {
			url = url.replaceFirst("mmst", "mmsh");
		} else if (url.startsWith("mms")) {
			url = url.replaceFirst("mms", "mmst");
		}
		return url;
	}

	public void play(String link, int needM3U8) {
		Log.i(tag, "needM3U8="+needM3U8);
		// Resetting to -1 lets updateBufferStatus treat the first report below 100 for this stream
		// as the start of buffering.
		this.iCurrentBufferingPercent = -1;
		playStreamURL(new Object[]{link}, "","", needM3U8);
	}
	
	Rule currentRule;
	
	public Rule getCurrentRule() {
		return currentRule;
	}

	public StreamInfo getStreamInfo() {
		return streamInfo;
	}

	public void setStreamInfo(StreamInfo streamInfo) {
		this.streamInfo = streamInfo;
	}

	public String decryptLink(final String orgLink) {
		String decryptedLink = orgLink;
		currentRule = null;
		if (streamInfo==null) {
			streamInfo=new StreamInfo();
		}
		else {
			streamInfo.decryptedLink=null;
		}
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				delegate.updateSatusEngine("Searching for media stream");
			}
		});

		// check is masterlink
		// change link form master to resolve link
		while (decryptedLink != null&&decryptedLink.toLowerCase().startsWith("live://")) {
			decryptedLink = "http" + decryptedLink.substring(4);
			Object responceJson = ConnectionManager.connectToServer(
					decryptedLink, 60, 60);
			JSONObject obj;
			ArrayList<String> arrLinkRestore = null;
			if (responceJson instanceof String) {
				try {
					obj = new JSONObject((String) responceJson);
					String result = obj.getString("Result");
					if (result.equals("Success")) {
						JSONArray arrLink = obj.getJSONArray("Links");
						arrLinkRestore = new ArrayList<String>();
						for (int i = 0; i < arrLink.length(); i++) {
							arrLinkRestore.add(arrLink.getString(i));
						}
					}

				}  catch (JSONException e) {
						e.printStackTrace();
				}
			}
			if (arrLinkRestore != null && !arrLinkRestore.isEmpty()) {
				decryptedLink = arrLinkRestore.get(0);
				streamInfo.decryptedLink=decryptedLink;
			}
		}

		if (decryptedLink != null) {
			if (decryptedLink != null
					&& decryptedLink.toLowerCase().contains("decrypturl=")) {// Manual
																			// decrypt
																			// link

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (delegate!=null) {
							delegate.updateSatusEngine("Searching for media stream...");
						}
					}
				});

				String resultLink = null;
				if (useParseOffline) {
					String pageURL = null;
					int index = decryptedLink.indexOf("decryptUrl=");
					int nextSpace=decryptedLink.indexOf(" ", index);
					if (nextSpace==-1) {
						nextSpace=decryptedLink.length();
					}
					if (index != -1) {
						int startIndex = index + "decryptUrl=".length();
						pageURL = decryptedLink.substring(startIndex, nextSpace);
						CLog.i(tag, "pageURL = " + pageURL);
						Rule rule = Decrypter.getInstant().getRule(activity,
								pageURL);
						if (rule != null) {
							currentRule=rule;
							CLog.i(tag, "Used rule:" + rule.getMatch());
							resultLink = rule.excute(pageURL);
						}

					}
				}
				
				if (resultLink!=null) {
					decryptedLink = resultLink;
				}
				else {
					String linkDecrypt = null;
					boolean retry = true;
					// Each decrypter pass may return another decryptUrl= link, so the loop repeats
					// until the result has none, the decrypter returns null, or the engine leaves
					// state 1.
					while (retry == true&&engineState==1) {
						linkDecrypt = com.bridalio.util.Decrypter.decryptLink(
								activity, decryptedLink);
						if (linkDecrypt != null) {
							decryptedLink = linkDecrypt;
							if (linkDecrypt.contains("decryptUrl=")) {
								retry = true;
							} else {
								retry = false;
							}
						} else {
							retry = false;
						}

					}
				}
			}
			else {
				Rule rule = Decrypter.getInstant().getRule(activity, decryptedLink);
				currentRule=rule;
				boolean needToParse=false;
				// The " parseUrl=" flag is always stripped before playback. A value of 1 forces
				// Rule parsing even when offline parsing is off.
				if (decryptedLink.contains(" parseUrl=1")) {
					needToParse=true;
					decryptedLink=decryptedLink.replace(" parseUrl=1", "");
				}
				else if (decryptedLink.contains(" parseUrl=0")) {
					decryptedLink=decryptedLink.replace(" parseUrl=0", "");
				}
				String resultLink = null;
				if (rule!=null && (useParseOffline || needToParse)) {
					CLog.i(tag, "Used rule:" + rule.getMatch());
					resultLink = rule.excute(decryptedLink);
				}
				
				
				if (resultLink != null) {
					decryptedLink = resultLink;
				}
				else if (needToParse) {
					// let the link decrypter parse the link
					decryptedLink="http://abc.com decryptUrl="+decryptedLink;
				
					String linkDecrypt = null;
					boolean retry = true;
					while (retry == true&&engineState==1) {
						linkDecrypt = com.bridalio.util.Decrypter.decryptLink(
								activity, decryptedLink);
						if (linkDecrypt != null) {
							decryptedLink = linkDecrypt;
							if (linkDecrypt.contains("decryptUrl=")) {
								retry = true;
							} else {
								retry = false;
								break;
							}
						} else {
							retry = false;
						}

					}
				}
			}
			CLog.i(tag, "After decrypting,Link = "+decryptedLink);
			
			if (getEngineState()==3) {
				return null;
			}
		}
		if (delegate!=null) {
			delegate.onDecryptedLink(decryptedLink);
		}
		return decryptedLink;
	}

	// called from native code
	public Object engineCallback(int id, int param) {
		Log.i(tag, "engineCallback param=" + param);
		if (id == ID_UPDATE_HTTP_HLS_SERVER_PORT) {
			httpHLSPort = param;
			if (streamInfo != null) {
				streamInfo.localHTTPUrl = "http://" + getIpAddress(activity) + ":" + httpHLSPort + "/source.m3u8";
			}
		}
		return null;
	}

	// called from native code
	public Object engineCallback(int id, Object param) {
		Log.i(tag, "engineCallback");
		if (id == ID_UPDATE_HTTP_HLS_SERVER_PORT) {
			// param must be an Integer, because the cast throws ClassCastException for any other
			// type. Unlike the int overload, this one does not rebuild localHTTPUrl.
			httpHLSPort = (Integer) param;
		}
		return null;
	}

	public int getLastErrorCode() {
		return iLastError;
	}

	public String getLastErrorDetail() {
		return sLastError;
	}

	public int getiLastError() {
		return iLastError;
	}

	public void setiLastError(int iLastError) {
		this.iLastError = iLastError;
	}

	public String getsLastError() {
		return sLastError;
	}

	public PlayEngine setsLastError(String sLastError) {
		this.sLastError = sLastError;
		return this;
	}

	public void initAudioFromEngine(int channels, int bit_rate, int samplerate,
			boolean isAAC) {
		delegate.initAudioFromEngine(channels, bit_rate, samplerate, isAAC);
	}

	private int httpHLSPort = 0;

	/**
	 * Does nothing when the state is unchanged, so in that case a new error code and detail are
	 * dropped and the delegate is not notified.
	 */
	public void updateInterfaceForEngine(int newState, int iErrorCode,
			boolean forceChange, String detail) {
		if (newState == engineState) {
			return;
		}
		engineState = newState;
		this.iLastError = iErrorCode;
		this.sLastError = detail;
		delegate.updateInterfaceForEngine(this);
	}
	int iCurrentBufferingPercent=-1;
	/**
	 * A worked example: reports of 30, 60 and 100 first set state 4 and notify the delegate (at
	 * 30), then store 60, then set state 2, notify the delegate and reset to -1 (at 100). A first
	 * report of 100 changes neither the state nor the stored percent. Every report is still
	 * forwarded to the delegate.
	 */
	public void updateBufferStatus(int  percent) {
		if (iCurrentBufferingPercent==-1&&percent<100) {
			Log.i("updateBufferStatus", "buffering");
			engineState=4;
			synchronized (delegate) {
				delegate.updateInterfaceForEngine(this);
			}
		}
		if (percent>=100&&iCurrentBufferingPercent<100&&iCurrentBufferingPercent>-1) {
			Log.i("updateBufferStatus", "playing");
			engineState=2;
			synchronized (delegate) {
				delegate.updateInterfaceForEngine(this);
			}
			iCurrentBufferingPercent=-1;
		}
		else if (percent<100) {
			iCurrentBufferingPercent=percent;
		}
		delegate.updateBufferStatus(percent, this);
	}
	
	
	
	public void updateEngineStatusBar(String communicateID)
	{
		if (communicateID != null) {
			if (communicateID.equals("Getting stream info")) {

			}
		}
		delegate.updateSatusEngine(communicateID);
	}
	/**
	 * With hardware decoding (type 0), the decoder is stopped before the native stop, then the
	 * timer escalation begins. clearAllStopTimer must be called once the stop completes, or the
	 * forced stop and the kill stop still fire.
	 */
	public void stop()
	{
		if (decodingType==0) {
			stopHardwareDecode();
		}
		normalStopEngine();
		runNormalStopTimer();
	}

	public void restoreEngineState(int state) {
		engineState = state;
	}

	public void runNormalStopTimer() {
		handler.postDelayed(runForceStop, 5000);
	}

	public void runForceStopTimer() {
		CLog.i(tag, "runKillStopTimer");
		handler.postDelayed(killStop, 5000);
	}

	public void clearConnectionTimer() {
		handler.removeCallbacks(runConnectionTimeout);
	}

	public void clearAllStopTimer() {
		handler.removeCallbacks(runForceStop);
		handler.removeCallbacks(killStop);
	}

	public native void connectTimeout();

	public void runConnectTimer() {
		CLog.i(tag, "connection will timeout after " + iConnectionTimeout
				+ " s");
		// Converts seconds to milliseconds; the default of 120 gives 120000 ms.
		handler.postDelayed(runConnectionTimeout, iConnectionTimeout * 1000);
	}

	public void setEngineState(int engineState) {
		this.engineState = engineState;
	}

	public int getEngineState() {
		return engineState;
	}

	public int getHttpHLSPort() {
		return httpHLSPort;
	}

	public void setHttpHLSPort(int httpHLSPort) {
		this.httpHLSPort = httpHLSPort;
	}

	public void updateVideoInfomationFromEngine(int bit_rate, int widthVideo,
			int heightVideo, String videoCodec, String audioCodec,
			int channels, int frame_rate, int samplerate) {
		CLog.i(tag, "Video info: with=" + widthVideo + " height=" + heightVideo
				+ "videoCodec=" + videoCodec);
		if (streamInfo==null) {
			streamInfo=new StreamInfo();
		}
		streamInfo.bit_rate=bit_rate;
		streamInfo.widthVideo=widthVideo;
		streamInfo.heightVideo=heightVideo;
		streamInfo.videoCodec=videoCodec;
		streamInfo.audioCodec=audioCodec;
		streamInfo.frameRate=frame_rate;
		streamInfo.channels=channels;
		streamInfo.samplerate=samplerate;
		// The native duration is in seconds; for example, 12.5 s is stored as 12500 ms.
		streamInfo.duration=(int) (getCurrentDuration()*1000.0f); //get value in ms
		delegate.updateVideoInfo(streamInfo);
	}

	public void setConnectionTimeout(int iConnectionTimeout) {
		this.iConnectionTimeout = iConnectionTimeout;
	}

	public void setVideoTimerFromEngine(int ms) {
		delegate.setVideoTimer(ms);
	}


	private int count_hardwareDecode_error = 0;
	/**
	 * Compares without regard to case; for example, ("Video.M3U8", ".m3u8") is true. It is false
	 * if either argument is null.
	 */
	public boolean stringEndWith(String source,String endWith)
	{
		return (source!=null&& endWith!=null ) ? source.toLowerCase().endsWith(endWith.toLowerCase()) : false;
	}
	
	public void decodeVideoUseHardware(Object inputBuffer,Object outputBuffer, String mime,int bufferIndex, int size, long presenTime)
	{
		if (engineState!=2 ) {
			return;
		}
		int err=-1;
		if (hardware_decode!=null) {
			SurfaceView surfaceView = delegate.getSurfaceView();
			try {
				// Uses the delegate's current SurfaceView on each call, so a surface change takes
				// effect on the next frame.
				err = hardware_decode.videoDecode(inputBuffer,outputBuffer, mime,bufferIndex, size, surfaceView,presenTime);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// An IllegalStateException is mapped to code 6. Any other exception leaves err at
				// -1, which is then logged and followed by a 200 ms sleep.
				err=6;
			}
			catch (Exception e) {
				
			}
		}
		else
		{
			return;
		}
		String strErr = "-1";
		switch (err) {
		case 0:
			strErr = "No Output from decoder";
			break;
		case 1:
			strErr = "Exception";
			break;
		case 2:
			strErr = "No Surface";
			break;
		case 6:
			strErr = "ILLEGALSTATE";
			break;
		default:
			break;
		}
		if (err != 5) {
			CLog.e(tag, "decodeVideo failed with error: " + strErr);
		}

		// Code 5 is the only result that is not logged, and it resets the error counter. Code 0
		// increments the counter. Every other code except 6 sleeps for 200 ms on the calling
		// thread, which throttles repeated failures.
		if (err == 5) {
			count_hardwareDecode_error = 0;
		} else if (err == 0) {
			count_hardwareDecode_error++;
		} else if (err != 6) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	
	}
	public void decodeAudioUseHardware(Object inputBuffer,Object outputBuffer,int bufferIndex,int size,String mime)
	{
		if (engineState!=2) {
			return;
		}
		if (hardware_decode!=null) {
			// Audio is decoded straight into the delegate's AudioTrack, and only in state 2, like
			// video.
			hardware_decode.audioDecode(inputBuffer,outputBuffer, bufferIndex, size, delegate.getAudioTrack(), mime);
		}
		
	}
	private void stopHardwareDecode()
	{
		if (hardware_decode!=null) {
			try {
				hardware_decode.stopHardwareDecode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateThumb(Object bitmapbuffer, int width, int height) {
		// An ARGB_8888 bitmap needs 4 bytes per pixel, so the buffer must hold at least width ×
		// height × 4 bytes (230400 for 320×180), or copyPixelsFromBuffer throws.
		final Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer((ByteBuffer) bitmapbuffer);
		if (delegate!=null ) {
			delegate.updateThumb(bitmap);
		}
	}
	public void setbRecording(boolean bRecording) {
		this.bRecording = bRecording;
	}

	public boolean isbRecording() {
		return bRecording;
	}

	public HardwareDecode getHardwareDecode() {
		return hardware_decode;
	}

	public void updateInterfaceForRecordToHLSEngine(int error_code,final String url)
	{
		Log.i(tag, "updateInterfaceForRecordToHLSEngine"+" info = "+url);
		if (url!=null) {
			// The url argument carries the port number as text, so a non-numeric value throws
			// NumberFormatException before onHLSReady is called.
			httpHLSPort=Integer.parseInt(url);
		}
		if (delegate!=null) delegate.onHLSReady();
	}
	public void setDecodingType(int decodingType) {
		this.decodingType = decodingType;
		// Updates the Java field and the native side together, so stop() and the native engine use
		// the same decoding type.
		setDecodingTypeJNI(this.decodingType);
	}

	public int getDecodingType() {
		return decodingType;
	}
	public void setUseParseOffline(boolean useParseOffline) {
		this.useParseOffline = useParseOffline;
	}
	public boolean isUseParseOffline() {
		return useParseOffline;
	}
	public void stopDrawBitmapAndPlayAudio()
	{
		delegate.stopDrawBitmapAndPlayAudio();
	}
	void updateAudioWithData(Object buffer) {
		byte[] bfData = (byte[]) buffer;
		// A null buffer is dropped, so the delegate never receives null audio.
		if (bfData != null) {
			delegate.updateAudioWithData(bfData);
		}
	
	}
	public void requestRender()
	{
		delegate.requestRender();
	}
	
	public void updateScreenWithData(Object screenbuffer)
	{
		ByteBuffer bfBuffer=(ByteBuffer) screenbuffer;
		delegate.updateScreenWithData(bfBuffer);
	}
}
