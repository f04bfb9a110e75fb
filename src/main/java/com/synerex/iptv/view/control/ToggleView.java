/*
 * Shows one of two images for a boolean state, taking the images either as resource ids or as
 * drawables. Both constructors store the state, the images, the immediately flag and a listener,
 * then call init, which draws the starting image and installs a click handler. A click flips the
 * state and redraws only when immediately is true; in every case it then reports the current state
 * to the listener. changeState and setState redraw without notifying, while setClick notifies
 * without redrawing.
 */
package com.synerex.iptv.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synerex.iptv.interfaces.IToggleView;

public class ToggleView extends ImageView {
	private boolean state;
	IToggleView.setOnStateChangeListener delegate;
	/**
	 * A value of -1 means unset, and resource ids are used only when both ids differ from -1;
	 * otherwise the two drawables are shown.
	 */
	int idCheckImage = -1;
	int idUnCheckImage = -1;
	Drawable drawCheckImg;
	Drawable drawUnCheckImg;
	/**
	 * When false, a click leaves the state and image alone, so the listener receives the unchanged
	 * state and must call changeState or setState itself.
	 */
	boolean immediately;

	public ToggleView(Context context, boolean startState, int checkImageId, int unCheckImageId, boolean immediately, IToggleView.setOnStateChangeListener onStateChangeListener) {
		super(context);
		state = startState;
		this.delegate = onStateChangeListener;
		idCheckImage = checkImageId;
		idUnCheckImage = unCheckImageId;
		this.immediately = immediately;
		init();
	}

	public ToggleView(Context context, boolean startState, Drawable checkImage, Drawable unCheckImage, boolean immediately, IToggleView.setOnStateChangeListener onStateChangeListener) {
		super(context);
		state = startState;
		this.delegate = onStateChangeListener;
		drawCheckImg = checkImage;
		drawUnCheckImg = unCheckImage;
		this.immediately = immediately;
		init();
	}

	public void setOnStateChangeListener(IToggleView.setOnStateChangeListener onStateChangeListener) {
		this.delegate = onStateChangeListener;
	}

	public void init() {
		setAdjustViewBounds(true);
		if (idCheckImage != -1 && idUnCheckImage != -1) {
			if (state) {
				setImageResource(idCheckImage);
			} else {
				setImageResource(idUnCheckImage);
			}
		} else {
			if (state) {
				setImageDrawable(drawCheckImg);
			} else {
				setImageDrawable(drawUnCheckImg);
			}
		}
		// Replaces any click listener set earlier, so calling init again leaves exactly one
		// handler.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (immediately) {
					state = !state;
					if (idCheckImage != -1 && idUnCheckImage != -1) {
						if (state) {
							setImageResource(idCheckImage);
						} else {
							setImageResource(idUnCheckImage);
						}
					} else {
						if (state) {
							setImageDrawable(drawCheckImg);
						} else {
							setImageDrawable(drawUnCheckImg);
						}
					}
				}
				if (delegate != null)
					delegate.onStateChange(ToggleView.this, state);
			}
		});
	}

	/**
	 * Reports the current state to the listener as a click would when immediately is false, with
	 * no flip or redraw.
	 */
	public void setClick() {
		if (delegate != null)
			delegate.onStateChange(this, state);
	}

	/**
	 * Flips the state and redraws, but unlike a click it never notifies the listener.
	 */
	public void changeState() {
		state = !state;
		if (idCheckImage != -1 && idUnCheckImage != -1) {
			if (state) {
				setImageResource(idCheckImage);
			} else {
				setImageResource(idUnCheckImage);
			}
		} else {
			if (state) {
				setImageDrawable(drawCheckImg);
			} else {
				setImageDrawable(drawUnCheckImg);
			}
		}
	}

	public void setState(boolean state) {
		this.state = state;
		if (idCheckImage != -1 && idUnCheckImage != -1) {
			if (state) {
				setImageResource(idCheckImage);
			} else {
				setImageResource(idUnCheckImage);
			}
		} else {
			if (state) {
				setImageDrawable(drawCheckImg);
			} else {
				setImageDrawable(drawUnCheckImg);
			}
		}
	}

	public boolean getState() {
		return state;
	}
}
