/*
 * Hosts a SurfaceView inside a RelativeLayout and resizes that surface so the video keeps its
 * shape within the layout. The constructor adds the surface filling the whole layout.
 * adjustScreenSize later reads the video size from the player's StreamInfo and the layout's
 * current size, then replaces the surface's layout params according to the view type.
 * setVisibility hides or shows the surface together with the layout.
 */
package com.bridalio.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bridalio.core.Constants;
import com.bridalio.engine.PlayEngine;
import com.bridalio.engine.StreamInfo;

public class HWScreenView extends RelativeLayout implements Screen, Constants
{
	/**
	 * Starts as MATCH_PARENT in both directions; only adjustScreenSize changes its layout params
	 * afterwards.
	 */
	public SurfaceView surface;
	int widthPort = 0;
	int heightPort = 0;
	/**
	 * Margins and surface size from the last viewType 1 or 2 call; viewType 0 leaves them
	 * unchanged.
	 */
	int  left_margin = 0;
    int  top_margin = 0;
    int width_surface=0;
    int height_surface=0;
    
	LiveStreamPlayer liveStreamPlayer = null;
	
	String tag = "HWScreenView";
	
	public HWScreenView(Context context, int w, int h, LiveStreamPlayer liveStreamPlayer) 
	{
		super(context);
		
		this.widthPort = w;
		this.heightPort = h;
		this.liveStreamPlayer = liveStreamPlayer;
		
		surface = new SurfaceView(context);
		// -1 is MATCH_PARENT, so the surface covers the whole layout until the first resize.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
		addView(surface, params);
	}
	
	private PlayEngine getEngine()
	{
		return this.liveStreamPlayer.getEngine();
	}
	
	// viewType: 0 = fill the view, 1 = scale to cover the view, 2 = scale to fit and center
	@Override
	public void adjustScreenSize(int viewType) {
		StreamInfo streamInfo = liveStreamPlayer.getStreamInfo();
		// With no stream info the video size is unknown, so the surface keeps its current params.
		if(streamInfo == null)
			return;
		
		int width = streamInfo.widthVideo;
		int height = streamInfo.heightVideo;
		// These are the laid-out sizes, so before the first layout pass both are 0.
		int layoutWidth = getWidth();
		int layoutHeight = getHeight();
		
		if(viewType == 0)
		{
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,-1);
	        surface.setLayoutParams(params2);
		}else if(viewType == 1)
		{
			// Cover: the larger scale makes one side exactly fit and the other overflow. Layout
			// 1080x1920 with video 1920x1080 gives scaleX 0.5625 and scaleY 1.78, so the else
			// branch makes width 3413 and left_margin (1080-3413)/2 = -1166, centering an
			// oversized surface.
			float scaleX = (float)layoutWidth / width;
			float scaleY = (float)layoutHeight / height;
			
			RelativeLayout.LayoutParams params2 = null;
			
			if(scaleX >= scaleY)
			{
				height = (int) (height * scaleX);
	            left_margin = 0;
	            top_margin = (layoutHeight - height) / 2;
	            width_surface = layoutWidth;
	            height_surface = height;
	            
	            params2 = new RelativeLayout.LayoutParams(width_surface,height_surface);;
		        params2.topMargin  = top_margin;
		        params2.leftMargin = left_margin;
		        // Top and bottom margins are equal so the overflow is split evenly above and
		        // below.
		        params2.bottomMargin = top_margin;
			}else
			{
				width = (int) (width * scaleY);
	            left_margin = (layoutWidth - width) / 2;
	            top_margin = 0;
	            width_surface = width;
	            height_surface = layoutHeight;
	            
	            params2 = new RelativeLayout.LayoutParams(width_surface,height_surface);;
	            params2.topMargin  = top_margin;
			    params2.leftMargin = left_margin;
			    params2.rightMargin = left_margin;
			}
			surface.setLayoutParams(params2);
		}else if(viewType == 2)
		{
			// Fit: the smaller scale is used so the whole frame stays visible. Layout 1920x1080
			// with video 640x480 gives scaleX 3 and scaleY 2.25, so layoutWidth becomes 2.25*640 =
			// 1440 and the surface is 1440x1080.
			float scaleX = (float)layoutWidth / width;
			float scaleY = (float)layoutHeight / height;
			if(scaleX > scaleY)
				layoutWidth = (int) (scaleY * width);
			else
				layoutHeight = (int) (scaleX * height);
				
			width_surface = layoutWidth;
			height_surface = layoutHeight;
					
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width_surface,height_surface);;
            // Centering replaces explicit margins; the leftover space forms equal bars on both
            // sides.
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            surface.setLayoutParams(params2);
		}
		

	}

	public void changeScreenSize(int w, int h) {
	}
	
	@Override
	public void setVisibility(int visible)
	{
		// The child surface is updated as well as the layout itself.
		surface.setVisibility(visible);
		super.setVisibility(visible);
	}

}
