/*
 * Shows a dialog pinned to the bottom of the screen, with a dimmed backdrop and a vertical panel
 * of item buttons followed by a cancel button. The constructor builds the view tree once: a
 * full-screen FrameLayout holding the backdrop view and the panel. showMenu rebuilds the panel's
 * buttons from the items given to addItems, starts the fade-in and slide-up animations, sets the
 * content view and shows the dialog. Clicks on any button or on the backdrop go to onClick, which
 * dismisses the sheet and passes item ids to the listener. The mDismissed flag is shared by
 * showMenu, dismissMenu and the dismiss override, so a second show or dismiss in a row does
 * nothing.
 */
package com.synerex.iptv.view.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.MenuItem;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Log;

import java.util.Arrays;
import java.util.List;

public class ActionSheet extends Dialog implements View.OnClickListener {
	/**
	 * Set by addItems and read each time createItems rebuilds the panel; stays null until the
	 * first non-empty addItems.
	 */
	private List<MenuItem> itemsView;
	private String    cancelTitle = "Cancel";
	private Context   mContext;
	private MenuItemClickListener mListener;
	private Attributes            mAttrs;
	/**
	 * Read only in onClick: when false, a tap on the backdrop returns early and the sheet stays
	 * open.
	 */
	private boolean   mCancelableOnTouchOutside = true;
	/**
	 * True whenever the sheet is not showing; showMenu runs only while it is true and dismissMenu
	 * only while it is false.
	 */
	private boolean   mDismissed = true;
	private boolean   isCancel = true;
	private LinearLayout    mPanel;
	
	private static final int ALPHA_DURATION     = 200;
	private static final int TRANSLATE_DURATION = 200;
	/**
	 * onClick uses these two ids to tell cancel and backdrop clicks apart from item buttons, so an
	 * item whose id is 1000 or 1001 is handled as cancel or backdrop and never reaches the
	 * listener.
	 */
	private static final int CANCEL_BUTTON_ID   = 1000;
	private static final int BG_VIEW_ID         = 1001;
	
	private View mView;
	private View mbg;
	

	public ActionSheet(Context context){
		super(context, android.R.style.Theme_Light_NoTitleBar);
		this.mContext = context;
		
		initViews();
		// The window is anchored at the bottom and its own background gets alpha 0, so the only
		// dimming comes from the backdrop view.
		getWindow().setGravity(Gravity.BOTTOM);
		ColorDrawable cd = new ColorDrawable();
		cd.setAlpha(0);
		getWindow().setBackgroundDrawable(cd);  // transparent window background
	}

	/***
	 * Init everything
	 */
	public void initViews() {
		// hide keyboard
		InputMethodManager inputManager =(InputMethodManager) mContext.    
			    getSystemService(Context.INPUT_METHOD_SERVICE);   
			    //check if keyboard is on
			if (inputManager.isActive()) {                 

				// The cast needs the Context to be an Activity whenever the input method manager
				// reports itself active; any other Context throws ClassCastException here.
				View view = ((Activity) mContext).getCurrentFocus();
				if (view != null) {
			       inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		// createItems and createButtonLayoutParams read mAttrs, so it has to exist before showMenu
		// is first called.
		mAttrs = new Attributes(mContext);
    	
		// some init
		mView = createView();

		// init animation
		mbg.startAnimation(createAlphaInAnimation());
		// Panel slides up while the backdrop fades in. Both animations start here in the
		// constructor, and again in showMenu.
		mPanel.startAnimation(createTranslationInAnimation());
		
	}
    
	private Animation createTranslationInAnimation() {
		// The Y offset starts at 1 (a full panel height) and ends at 0. For example, a 300px panel
		// starts 300px lower than its place and slides up into position.
		TranslateAnimation translate =  new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 1, 
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		    translate.setDuration(TRANSLATE_DURATION);
		return translate;
	}

	private Animation createAlphaInAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(ALPHA_DURATION);
		return alpha;
	}

	/**
	 * This is the reverse of the slide-in, moving from 0 down to one panel height. With fill-after
	 * the panel stays off screen when the animation ends, until showMenu starts a new slide-in.
	 */
	private Animation createTranslationOutAnimation() {
		TranslateAnimation translate =  new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		translate.setDuration(TRANSLATE_DURATION);
		translate.setFillAfter(true);
		return translate;
	}

	/**
	 * With fill-after the backdrop stays fully transparent after fading, until the next fade-in
	 * replaces this animation.
	 */
	private Animation createAlphaOutAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(ALPHA_DURATION);
		alpha.setFillAfter(true);
		return alpha;
	}

	private View createView() {
		// The backdrop is added before the panel, so the panel draws on top and the backdrop fills
		// the rest of the window.
		FrameLayout parent = new FrameLayout(mContext);
		FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		parentParams.gravity = Gravity.BOTTOM;
		parent.setLayoutParams(parentParams);
		
		// create bg view
		mbg = new View(mContext);
		mbg.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Alpha 136 of 255 makes the backdrop black at about 53% opacity.
		mbg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		mbg.setId(BG_VIEW_ID);
		// The backdrop takes clicks so that a tap outside the panel reaches onClick with
		// BG_VIEW_ID.
		mbg.setOnClickListener(this);

		mPanel = new LinearLayout(mContext);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The panel wraps its content and sits at the bottom of the full-screen parent, over the
		// backdrop.
		panelParams.gravity = Gravity.BOTTOM;
		mPanel.setLayoutParams(panelParams);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		parent.addView(mbg);
		parent.addView(mPanel);
		return parent;
	}

	/**
	 * Adds one button per item, then the cancel button last. With no items nothing is added, not
	 * even cancel. Each call replaces the panel's buttons.
	 */
	private void createItems() {
		mPanel.removeAllViews();
		int padding = DisplayUtils.dpToPixels(20);
		int margingLeft = DisplayUtils.dpToPixels(25);

		if(itemsView != null && itemsView.size()>0) {
			for (int i = 0; i < itemsView.size(); i++) {
				Button button = new Button(mContext, null, R.style.BorderlessButton);
				// The button's view id is the item's id, which onClick later passes to the
				// listener unchanged.
				button.setId(itemsView.get(i).getId());
				button.setOnClickListener(this);
				button.setAllCaps(false);
				button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.actionsheet_other_bt_middle_selector));
				button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				button.setPadding(padding,0,padding,0);
				button.setText(itemsView.get(i).getName());
				// The item's resource id is the left icon; 0 means no icon for this int overload.
				button.setCompoundDrawablesWithIntrinsicBounds(itemsView.get(i).getResID(),0, 0, 0);
				button.setCompoundDrawablePadding(margingLeft);
				button.setTextColor(mAttrs.otherButtonTextColor);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.actionSheetTextSize);

				// This replaces the gravity set above, so only the vertical centering remains and
				// no horizontal gravity bit is set.
				button.setGravity(Gravity.CENTER_VERTICAL);

				if (i >= 0) {
					LinearLayout.LayoutParams params = createButtonLayoutParams();
					// otherButtonSpacing is 0 from Attributes, so item buttons sit with no gap
					// between them.
					params.topMargin = mAttrs.otherButtonSpacing;
					mPanel.addView(button, params);
				} else {
					mPanel.addView(button);
				}
			}
			Button button = new Button(mContext, null, R.style.BorderlessButton);
			// Fake bold is applied to the paint, so it stays in effect after setTypeface below
			// resets the typeface to NORMAL.
			button.getPaint().setFakeBoldText(true);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.actionSheetTextSize);
			button.setId(CANCEL_BUTTON_ID);
			button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.actionsheet_cancel_button_selector));
			button.setAllCaps(false);
			button.setTypeface(null, Typeface.NORMAL);
			button.setText(cancelTitle);
			button.setTextColor(mAttrs.cancelButtonTextColor);
			button.setOnClickListener(this);
			button.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = createButtonLayoutParams();
			// cancelButtonMarginTop is 0, so cancel sits directly under the last item.
			params.topMargin = mAttrs.cancelButtonMarginTop;
			mPanel.addView(button, params);
			mPanel.setBackground(mAttrs.background);
			// dpToPixels(0) gives zero padding on the top and sides; the bottom padding from
			// Attributes is 0 as well.
			int w = DisplayUtils.dpToPixels(0);
			mPanel.setPadding(w, w, w, mAttrs.actionSheetPaddingBottom);
		}
	}

	/**
	 * Each button spans the panel's full width and has a fixed height of 50dp converted to pixels
	 * by Attributes.
	 */
	public LinearLayout.LayoutParams createButtonLayoutParams() {
		return new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, mAttrs.buttonHeight);
	}

    
    private Drawable getOtherButtonBg(int otherButtonIndex, int otherButtonCount) {
        return mAttrs.otherButtonSingleBackground;

    }

	/**
	 * mDismissed starts true, so the first call shows. Items are built here, so addItems must be
	 * called before this. A sheet shown again slides in anew, over its last fill-after slide-out.
	 */
	public void showMenu() {
		if (!mDismissed) {
			return;
		}
		// The panel is rebuilt on every show, so items and a cancel title set since the last show
		// take effect.
		createItems();
		mbg.startAnimation(createAlphaInAnimation());
		mPanel.startAnimation(createTranslationInAnimation());

		// The same root view is set on every show; only the panel's children change between shows.
		getWindow().setContentView(mView);
		show();
		mDismissed = false;
	}

	public void dismissMenu() {
		if (mDismissed) {
			return;
		}
		// The slide-out and fade-out are started just before dismiss; the dismiss override also
		// sets mDismissed, and the next line sets it again.
		onDismiss();
		dismiss();
		mDismissed = true;
	}
	
	/**
	 * Every way of closing, the back key too, marks the sheet dismissed so showMenu works again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mDismissed = true;
	}

	private void onDismiss() {
		mPanel.startAnimation(createTranslationOutAnimation());
		mbg.startAnimation(createAlphaOutAnimation());
	}
	
	/**
	 * These setters return this so calls can be chained, for example
	 * addItems(...).setItemClickListener(...).showMenu().
	 */
	public ActionSheet setCancelButtonTitle(String title) {
		cancelTitle = title;
		return this;
	}
	public ActionSheet setCancelableOnTouchMenuOutside(Boolean cancelable) {
		mCancelableOnTouchOutside = cancelable;
		return this;
	}
	public ActionSheet addItems(MenuItem... items) {
		// A null or empty array keeps the previous items instead of clearing them.
		if(items == null || items.length ==0 )
			return this;
		// Arrays.asList gives a fixed-size list backed by the passed array, so writes to the
		// array's elements are seen on the next rebuild.
		itemsView = Arrays.asList(items);
		return this;
	}
	public ActionSheet setItemClickListener(MenuItemClickListener listener) {
		mListener = listener;
		return this;
	}


	/**
	 * Fixed styling values, resolved once per sheet from resources and the display density.
	 */
	private class Attributes {
		private Context mContext;
		private Drawable background;
		private Drawable otherButtonSingleBackground;
		private int cancelButtonTextColor;
		private int otherButtonTextColor;
		private int actionSheetPaddingBottom;

		private int otherButtonSpacing;
		private int cancelButtonMarginTop;
		private float actionSheetTextSize;
		private int buttonHeight;


		public Attributes(Context context) {
			mContext = context;

			background = new ColorDrawable(Color.TRANSPARENT);
			otherButtonSingleBackground = ContextCompat.getDrawable(mContext, R.drawable.actionsheet_other_bt_middle_selector);


			cancelButtonTextColor = ContextCompat.getColor(mContext, R.color.action_sheet_cancel_text_color);
			otherButtonTextColor = ContextCompat.getColor(mContext, R.color.action_sheet_other_text_color);


			actionSheetPaddingBottom = dp2px(0);
			otherButtonSpacing = dp2px(0);
			cancelButtonMarginTop = dp2px(0);


			// The size is stored in pixels because createItems applies it with COMPLEX_UNIT_PX; at
			// density 2.0, 16dp becomes 32px.
			actionSheetTextSize = dp2px(16);
			buttonHeight = dp2px(50);
		}
		private int dp2px(int dp) {
			// The cast truncates: at density 1.33, 50dp gives 66.5, which becomes 66px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onClick(View v) {
		// When outside taps are not allowed, a backdrop tap leaves before dismissMenu, so nothing
		// happens.
		if(v.getId() == BG_VIEW_ID && !mCancelableOnTouchOutside)
			return;

		// The sheet is dismissed before the listener runs, so the listener sees it already
		// closing.
		dismissMenu();

		Log.i("OnClick ActionSheet id " + v.getId());
		// Only item buttons reach the listener; both cancel and backdrop taps just close the
		// sheet.
		if(v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID){
			if(mListener!=null)
				mListener.onItemClick(v.getId());
			isCancel = false;
		}
	}
	
	public interface MenuItemClickListener {
		/**
		 * MenuItem clicked
		 * @param id id of the clicked item
		 */
		public void onItemClick(int id);

	}
}
