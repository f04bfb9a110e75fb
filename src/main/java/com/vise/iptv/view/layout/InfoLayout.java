/*
 * Builds a small message panel whose children depend on the type code given to the constructor: a
 * plain message, a message with a back button, a spinner with a loading caption, a connection
 * error, or one of several empty-state notices. The constructor stores type, params and context,
 * and only then calls addView(), which reads all three to create the child views and place them
 * with RelativeLayout rules. Colors and titles come from the untyped params array, and the indexes
 * needed vary by type.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iptvplayer.android.R;
import com.vise.iptv.utils.DisplayUtils;

import np.NPFog;

public class InfoLayout extends RelativeLayout {

	/**
	 * Selects the branch in addView(); only 0, 1, 2, 3, 4, 6 and 7 create children, and any other
	 * value leaves the panel empty apart from its padding.
	 */
	int type;
	/**
	 * Read by index and cast without checks: every type but 1 needs an Integer color at index 0,
	 * type 1 needs one at index 2, and types 0 and 7 need a String at index 1. A short array, a
	 * null color or a wrong type throws.
	 */
	Object[] params;
	Context context;
	/**
	 * These codes are computed by NPFog.d at class load, while addView() compares type with
	 * literal numbers, so a new type needs both a constant and a matching branch.
	 */
	public static final int TYPE_INFO = NPFog.d(43472143);
	public static final int TYPE_INFO_WITH_BACK_BTN = NPFog.d(43472136);
	public static final int TYPE_LOADING = NPFog.d(43472142);
	public static final int TYPE_NO_CONNECTION = NPFog.d(43472141);
	public static final int TYPE_NO_PLAYLIST = NPFog.d(43472140);
	public static final int TYPE_NO_SONG = NPFog.d(43472139);
	public static final int TYPE_LOGIN_REQUEST = NPFog.d(43472138);
	public static final int TYPE_NO_PINNED_PLAYLIST = NPFog.d(43472137);

	/**
	 * params - 0: text color - 1: title (the loading type reads its text color from 2)
	 */
	public InfoLayout(Context context, int type, Object[] params) {
		super(context);
		this.type = type;
		this.params = params;
		this.context = context;

		addView();
		// Even with a null listener Android marks the view clickable, so taps on the panel are
		// consumed here instead of reaching views behind it.
		setOnClickListener(null);
		setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
	}

	private void addView() {
		int padding = DisplayUtils.dpToPixels(10);
		// Set before any branch runs, so the 10dp padding applies even to types that add no
		// children.
		setPadding(padding, padding, padding, padding);

		if (type == 0) {
			TextView textView = new TextView(context);
			textView.setId(1);
			textView.setText((String) params[1]);
			textView.setPadding(DisplayUtils.dpToPixels(20), 0, DisplayUtils.dpToPixels(20), 0);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			addView(textView, layoutParams);
		} else if (type == 7) {
			TextView textView = new TextView(context);
			// Id 1 is local to this panel; the back button below anchors to it through the BELOW
			// rule.
			textView.setId(1);
			textView.setText((String) params[1]);
			textView.setPadding(DisplayUtils.dpToPixels(5), 0, DisplayUtils.dpToPixels(5), 0);
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			addView(textView, layoutParams);

			Button button = new Button(context);
			button.setText(R.string.back);
			button.setTextSize(15);
			button.setTextColor((int) params[0]);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = DisplayUtils.dpToPixels(5);
			layoutParams.addRule(RelativeLayout.BELOW, 1);

			addView(button, layoutParams);
		} else if (type == 1) {

			// Id 1 on the centered spinner lets the caption use BELOW, so the caption sits just
			// under the middle of the panel.
			ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
			progressBar.setBackgroundColor(Color.TRANSPARENT);
			progressBar.setId(1);
			int dp = DisplayUtils.dpToPixels(10);
			progressBar.setPadding(dp, 0, dp, dp);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			addView(progressBar, layoutParams);

			TextView textView = new TextView(context);
			textView.setText("Loading...");
			textView.setTextSize(15);
			// Unlike the other branches this caption reads its color from params[2], so a loading
			// panel needs an array of at least three elements.
			textView.setTextColor((int) params[2]);
			textView.setGravity(Gravity.CENTER);
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = DisplayUtils.dpToPixels(10);
			layoutParams.addRule(RelativeLayout.BELOW, 1);

			addView(textView, layoutParams);
		} else if (type == 2) {
			TextView textView = new TextView(context);
			textView.setId(1);
			textView.setText(R.string.error_connection);
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams.topMargin = DisplayUtils.dpToPixels(5);

			addView(textView, layoutParams);

		} else if (type == 3) {
			// The message sits in an inner RelativeLayout that is itself centered in the panel;
			// inside that wrapper the text is only centered horizontally.
			RelativeLayout relativeLayout = new RelativeLayout(context);
			TextView textView = new TextView(context);
			textView.setId(1);
			textView.setText("No playlist");
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = DisplayUtils.dpToPixels(5);
			relativeLayout.addView(textView, layoutParams);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(relativeLayout, layoutParams);
		} else if (type == 4) {
			TextView textView = new TextView(context);
			textView.setId(1);
			textView.setText("No channel");
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only horizontal centering is applied, so this message sits at the top of the panel
			// rather than in its middle.
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = DisplayUtils.dpToPixels(5);
			addView(textView, layoutParams);
		} else if (type == 6) {
			Button buttonPin = new Button(context);
			// The button takes id 2 and the centered spot; the text added next uses ABOVE 2 so it
			// stacks over the button instead of overlapping it.
			buttonPin.setId(2);
			buttonPin.setText("Pin playlists");
			buttonPin.setTextColor((int) params[0]);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			addView(buttonPin, layoutParams);

			TextView textView = new TextView(context);
			textView.setId(1);
			textView.setText("None of playlist pinned");
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor((int) params[0]);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = DisplayUtils.dpToPixels(5);
			layoutParams.addRule(ABOVE, 2);
			addView(textView, layoutParams);
		}
	}
}
