/*
 * Draws decoded video frames in software onto its own surface on a background thread. A producer
 * hands raw ARGB_8888 pixels over as a ByteBuffer through setBitmap; the draw thread copies them
 * into a reusable Bitmap and scales it into dstRect, pausing between frames to respect
 * timerIntervale. updateVideoDimension must run first, since it creates the frame holder and
 * recomputes dstRect; until then every frame is null. Surface creation computes the layout and
 * starts the thread, and surface destruction stops it and waits for it to end. frameLock keeps a
 * bitmap from being recycled while it is being drawn.
 */
package com.bridalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridalio.core.Constants;
import com.bridalio.util.CLog;

import java.nio.ByteBuffer;

public class SWScreenView extends SurfaceView implements Runnable,SurfaceHolder.Callback, Screen, Constants
{
	String tag = "SWScreenView";
	public int widthVideo = 0;
	public int heightVideo = 0;
	public int widthScreen = 0;
	public int heightScreen = 0;
	public int widthScale = 0;
	public int heightScale = 0;
	
	private Thread drawThread = null;
	/**
	 * Volatile because the UI thread writes these flags and the draw thread polls them on every
	 * loop pass.
	 */
	private volatile boolean stopDraw = false, bDrawFrame = true;
	private final Object frameLock = new Object();
	private int frameRate = 0;
	Rect dstRect = null;
	/**
	 * Minimum milliseconds between frame starts; 0 means frames are drawn as fast as they arrive.
	 */
	private int timerIntervale = 0;
	private Paint paint = null; 
	private final SurfaceHolder holder;	
	
	LiveStreamPlayer liveStreamPlayer = null;
	BufferData videoFrame;
	
	public SWScreenView(Context context, int w, int h, boolean bFilter, LiveStreamPlayer liveStreamPlayer) 
	{	
		super(context);
		holder = getHolder();
		holder.addCallback(this);		
		
		this.heightScreen = h;
		this.widthScreen = w;		
		this.liveStreamPlayer = liveStreamPlayer;		
				
		this.paint = new Paint();    	
    	this.paint.setFilterBitmap(bFilter);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		CLog.i(tag, "change size width = " + width + "height = " + height);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) 
	{
		CLog.i(tag, "create surface");
		// dstRect is computed before the thread starts; frames are skipped while it is still null.
		adjustScreenSize(liveStreamPlayer.getViewType());
		ready();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		CLog.i(tag, "destroy surface");
		stopDrawThread();
	}
	
	public void ready()
	{
		this.stopDraw = false;
		bDrawFrame = true;
		// A second call while the thread is alive only resets the flags, so duplicate draw threads
		// are not started.
		if(this.drawThread == null || !drawThread.isAlive())
		{	
			this.drawThread = new Thread(this,"thread draw");
			this.drawThread.start();
		}
	}
	
	public void stop()
	{
		timerIntervale = 0;
		if(videoFrame != null)
			videoFrame.clearBitmap();
	}

	@Override
	public void run() 
	{
			long begin = 0 ;
			while(!stopDraw)
			{
				if(this.bDrawFrame == true)
				{
					// Until the surface becomes valid the loop polls every millisecond without
					// drawing.
					if(holder.getSurface().isValid() == false)
					{
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					begin = System.currentTimeMillis();
					Bitmap bmp = getVideoFrame();	
					// A null bitmap means no frame holder, no buffer yet, or a failed copy; the
					// thread backs off 40 ms.
					if(bmp == null)
					{
						try {
							Thread.sleep(40);;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					
							Canvas canvas = holder.lockCanvas();
							// When either is null the canvas is neither drawn nor posted and the
							// loop retries at once.
							if(canvas != null && dstRect != null)
							{
								synchronized (frameLock)
								{
									if(!bmp.isRecycled())
										canvas.drawBitmap(bmp, null, dstRect, paint);
								}
								holder.unlockCanvasAndPost(canvas);
								// keep frames at least timerIntervale ms apart
								long duration = (System.currentTimeMillis() - begin);
								// With timerIntervale 40 and a draw that took 15 ms, the thread
								// sleeps 25 ms.
								if(duration < timerIntervale)
									try {
										Thread.sleep(timerIntervale  - duration);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
							}
				}						
			}
			CLog.i(tag, "exit thread draw");

	}
	
	public void setDrawFrame(boolean bDrawFrame)
	{
		// While false the loop keeps running but draws nothing, until stopDraw is set.
		this.bDrawFrame = bDrawFrame;
	}
	
	public boolean getDrawFrame()
	{
		return this.bDrawFrame;
	}

	public void setTimerInterval(int interval)
	{
		CLog.i(tag,"time interval = " + interval);
		this.timerIntervale = interval;
	}

	
	public void updateVideoDimension(int width, int height) {
		// Zero sizes are ignored so no zero-sized bitmap is created.
		if (width == 0 || height == 0) {
			return;
		}
		CLog.i(tag, "updateVideoDimension width=" + width + " height = " + height);
		this.widthVideo = width;
		this.heightVideo = height;
		synchronized (frameLock)
		{
			if(this.videoFrame != null)
				this.videoFrame.clearBitmap();
		}
		// The new holder has no buffer, so frames stay null until the producer calls setBitmap
		// again.
		this.videoFrame = new BufferData(width, height);
		
		adjustScreenSize(liveStreamPlayer.getViewType());
	}
	
	public void stopDraw()
	{
		this.stopDraw = true;
	}
	
	public void stopDrawThread()
	{
		this.stopDraw = true;
		boolean retry = true;
		// Blocks the caller until the draw thread exits; an interrupt only retries the join. If no
		// thread was started it returns at once.
		while(retry) 
		{
	        try 
	        {
	        	if(this.drawThread != null)
	        		this.drawThread.join();
	        	retry = false;
	        } catch (InterruptedException e) 
	        {
	        	e.printStackTrace();
	        }
		}
		CLog.i(tag, "finish draw");
	}
	
	// viewType: 0 = fill the view, 1 = scale to cover the view, 2 = scale to fit and center
	@Override
	public void adjustScreenSize(int viewType) 
	{
		CLog.i(tag,"AdjustScreenSize=" + viewType);
		// Sizes come from the parent when it is a View, otherwise from this view.
		int layoutWidth = this.getParent() instanceof View ? ((View) this.getParent()).getWidth() : this.getWidth();
		int layoutHeight = this.getParent() instanceof View ? ((View) this.getParent()).getHeight() : this.getHeight();
		
		if(viewType == 0)
		{
	        this.dstRect = new Rect(0, 0, layoutWidth, layoutHeight);
	        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,-1);
	        this.setLayoutParams(params2);
	        
		}else if(viewType == 1)
		{
			// Cover: layout 1080x1920 with video 1920x1080 gives scaleX 0.5625 and scaleY 1.78, so
			// the else branch sets 3413x1920 and dstRect left -1166, right 2247; the canvas crops
			// the overflow while the view fills its parent.
			float scaleX = (float)layoutWidth / this.widthVideo;
			float scaleY = (float)layoutHeight / this.heightVideo;
			
			if(scaleX >= scaleY)
			{
				this.widthScale = layoutWidth;
				this.heightScale = (int) (this.heightVideo * scaleX);
	            this.dstRect = new Rect(0, (layoutHeight - this.heightScale) / 2, this.widthScale, (layoutHeight - this.heightScale) / 2 + this.heightScale);
			}else
			{
				this.heightScale = layoutHeight;
				this.widthScale = (int) (this.widthVideo * scaleY);
	            this.dstRect = new Rect((layoutWidth - this.widthScale) / 2, 0, (layoutWidth - this.widthScale) / 2 + this.widthScale, this.heightScale);
			}
			RelativeLayout.LayoutParams params2 = new  RelativeLayout.LayoutParams(-1,-1);
        	this.setLayoutParams(params2);
		}else if(viewType == 2)
		{
			// Fit: layout 1920x1080 with video 640x480 gives scaleX 3 and scaleY 2.25, so the else
			// branch gives 1440x1080. dstRect starts at 0,0 because the view itself is resized and
			// centered.
			float scaleX = (float)layoutWidth / this.widthVideo;
			float scaleY = (float)layoutHeight / this.heightVideo;
			if(scaleX <= scaleY)
			{
				this.widthScale = layoutWidth;
				this.heightScale = (int) (this.heightVideo * scaleX);
				this.dstRect = new Rect(0, 0, this.widthScale, this.heightScale);
			}else	
			{
				this.heightScale = layoutHeight;
				this.widthScale = (int) (this.widthVideo * scaleY);
				this.dstRect = new Rect(0, 0, this.widthScale, this.heightScale);
			}
			
            RelativeLayout.LayoutParams params2 = new  RelativeLayout.LayoutParams(this.widthScale, this.heightScale);
	        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
	        this.setLayoutParams(params2);
		}
		
		CLog.i(tag, "widthScreen = " + layoutWidth);
		CLog.i(tag, "heightScreen = " + layoutHeight);
		CLog.i(tag, "widthVideo = " + widthVideo);
		CLog.i(tag, "heightVideo = " + heightVideo);
		CLog.i(tag, "dstRect=" + dstRect.toString());
	}
	
	public Bitmap getVideoFrame()
	{
		Bitmap bmp = null;
		if(videoFrame != null)
		{
			bmp = videoFrame.getBitmap();
		}
		return bmp;
	}
	/**
	 * Keeps a reference to the buffer rather than copying it, so the latest contents are read at
	 * each draw.
	 */
	public void setBitmap(ByteBuffer byteBuffer)
	{
		if(videoFrame != null)
		{
			videoFrame.setBitmap(byteBuffer); ;
		}
	}
	
	public ByteBuffer getVideoBuffer()
	{
		if(videoFrame != null)
		{
			return videoFrame.getBuffer();
		}
		
		return null;
	}
	
	/**
	 * Pairs one reusable Bitmap with the latest pixel buffer; obj guards buff between the producer
	 * and the draw thread.
	 */
	class BufferData
	{
		Object obj = new Object();
		boolean valueSet = false;
		Bitmap bitmap = null;
		ByteBuffer buff = null;
		byte[] data = null;
		int test = 0;
		public BufferData(int width, int height)
		{
			bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		}
		
		void clearBitmap()
		{
			if(bitmap != null)
				bitmap.recycle();
		}
		
		Bitmap getBitmap()
		{
			synchronized (obj)
			{		
				if(buff != null)
				{
					try
					{
						// ARGB_8888 needs 4 bytes per pixel, so 640x480 needs 1,228,800 bytes; any
						// exception here yields null.
						bitmap.copyPixelsFromBuffer(buff);
						return bitmap;
					}catch(Exception e)
					{
						return null;
					}
				}else
				{
					return null;
				}
			}
		}
		ByteBuffer getBuffer()
		{
			synchronized (obj)
			{		
				if(buff != null)
				{
					return buff;
				}
				else
				{
					return null;
				}
			}
		}
		void setBitmap(ByteBuffer buff)
		{
			synchronized (obj)
			{
				this.buff  = buff;
			}
		}
	}

	public void setPaint(Paint paint) {
		// no-op
	}
	
	public void setFilterBitmap(boolean  filter)
	{
		// Filtering smooths the bitmap when drawBitmap scales it into dstRect.
		if(this.paint == null)
			this.paint = new Paint();
		
		this.paint.setFilterBitmap(filter);	
	}
	
	public Paint getPaint()
	{
		return this.paint;
	}
}
