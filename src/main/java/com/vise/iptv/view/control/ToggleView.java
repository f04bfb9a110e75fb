/*
 * An ImageView that works as a two-state switch, showing one of two images. The images come either
 * from resource ids or from Drawables. Resource ids are used only when both ids differ from -1,
 * and the Drawable constructor leaves them at -1. A click flips the state and redraws when
 * immediately is true, then reports the state to the delegate. changeState and setState change the
 * state without notifying anyone, while setClick notifies without changing the state.
 */
package com.vise.iptv.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.vise.iptv.interfaces.IToggleView;

public class ToggleView extends ImageView{
	private boolean state = false;
	IToggleView.setOnStateChangeListener delegate;
	/**
	 * -1 means "no resource id"; both ids must be set for resource mode to apply.
	 */
	int idCheckImage = -1;
	int idUnCheckImage = -1;
	Drawable drawCheckImg, drawUnCheckImg;
	/**
	 * When false, a click reports the current, unflipped state, so the listener decides whether to
	 * change it.
	 */
	boolean immediately = true;
	public ToggleView(Context c, boolean state, int idCheck, int idUnCheck, boolean bIsImmediately, IToggleView.setOnStateChangeListener l) {
		super(c);	
		this.state = state;
		this.delegate = l;
		this.idCheckImage = idCheck;
		this.idUnCheckImage = idUnCheck;
		this.immediately = bIsImmediately;
		init();
	}
	public ToggleView(Context c, boolean state, Drawable checkImg, Drawable unCheckImg, boolean bIsImmediately, IToggleView.setOnStateChangeListener l) {
		super(c);	
		this.state = state;
		this.delegate = l;
		this.drawCheckImg = checkImg;
		this.drawUnCheckImg = unCheckImg;
		this.immediately = bIsImmediately;
		init();
	}
	/**
	 * Flips the state and swaps the image, using the same mode choice as init, but does not call
	 * the delegate.
	 */
	public void changeState(){
		state =! state;
		if(idCheckImage!= -1 && idUnCheckImage != -1){
			if(state){
				this.setImageResource(idCheckImage);
			}else{
				this.setImageResource(idUnCheckImage);			
			}
		}else{
			if(state){
				this.setImageDrawable(drawCheckImg);
			}else{
				this.setImageDrawable(drawUnCheckImg);
			}
		}
	}
	//return state 
	public boolean getState(){
		return this.state;
	}
	
	/**
	 * Draws the starting image. If either id is -1, the Drawables are used instead, and a null
	 * Drawable shows nothing.
	 */
	public void init(){
		this.setAdjustViewBounds(true);
		if(idCheckImage == -1 || idUnCheckImage == -1){
			this.setImageDrawable(state ? drawCheckImg : drawUnCheckImg);
		}
		else if(state)
		{		
			this.setImageResource(idCheckImage);
		}
		else
		{
			this.setImageResource(idUnCheckImage);			
		}
		
		this.setOnClickListener( new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(immediately){
					state =! state;
					if(idCheckImage!= -1 && idUnCheckImage != -1){
						if(state){
							setImageResource(idCheckImage);
						}else{
							setImageResource(idUnCheckImage);			
						}
					}else{
						if(state){
							setImageDrawable(drawCheckImg);
						}else{
							setImageDrawable(drawUnCheckImg);
						}
					}
				}
				if(delegate != null){
					// v is this view, so the cast always holds. Without immediate mode, the state
					// passed here is the one from before the click.
					delegate.onStateChange((ToggleView) v, state);
				}
			}
		});
	}
	
	// notify for delegate
	public void setClick(){
		if(delegate != null){			
			delegate.onStateChange(this, state);
		}
	}
	
	public void setOnStateChangeListener(IToggleView.setOnStateChangeListener l){
		delegate = l;
	}
	
	/**
	 * Sets the given state and its image without calling the delegate.
	 */
	public void setState(boolean b) {
		state =b;
		if(idCheckImage!= -1 && idUnCheckImage != -1){
			if(b){
				this.setImageResource(idCheckImage);
			}else{
				this.setImageResource(idUnCheckImage);			
			}
		}else{
			if(b){
				this.setImageDrawable(drawCheckImg);
			}else{
				this.setImageDrawable(drawUnCheckImg);
			}
		}
		
	}
	
}
