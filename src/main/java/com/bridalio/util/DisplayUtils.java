/*
 * Screen and input helpers: dp-to-pixel conversion, showing and hiding the soft keyboard for an
 * EditText, a tablet check based on diagonal size, and switching immersive full-screen mode on and
 * off. Each method is static and works only from the Context or Activity it is passed.
 */
package com.bridalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DisplayUtils {
	static final String tag = DisplayUtils.class.getSimpleName();
	/**
	 * Uses the display's density, so on a screen with density 2.0, 16 dp gives 32.0 px.
	 */
	public static float dpToPixels(Context mContext, float dps) {
        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics() );
        return px;
    }
	
	/**
	 * The cast truncates toward zero: with a density factor of 1.5, 5 dp gives 7.5, which becomes
	 * 7.
	 */
	public static int dpToPixels(Activity context, int dp) {
        return (int) (dp * ScreenUtils.densityScreen(context));
    }

    
    /**
     * A null EditText makes this do nothing.
     */
    public static void hideSoftKeyboard(Context context, EditText mEtText) {
        if (mEtText == null) {
            return;
      }
    	
    	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
    }

    /**
     * Works out the physical diagonal in inches from the pixel size divided by densityDpi. For
     * example, 1200x1920 at 320 dpi is 3.75 by 6.0 inches, about 7.08 diagonal, so it returns
     * true. Anything up to exactly 6 inches returns false.
     */
    public static boolean isTablet(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches > 6;
    }
    public static void showSoftKeyboard(Context context,
                                        EditText mEtText) {
        if (mEtText == null) {
              return;
        }

          InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtText, InputMethodManager.SHOW_FORCED);
    }
    

	/**
	 * When shouldEnable is true the method enters immersive mode, hiding the navigation and status
	 * bars. When it is false it leaves immersive mode.
	 */
	public static void toggleNavigationBar(Activity mContext, boolean shouldEnable) {
        boolean visable = true;
        if (shouldEnable) {
            visable = false;
        }
        View decorView = mContext.getWindow().getDecorView();

        int uiOptions = decorView.getSystemUiVisibility();
        // True when IMMERSIVE_STICKY is already set, because OR-ing in a bit that is already
        // present leaves the value unchanged.
        boolean hidden = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if(hidden)
            CLog.i(tag, "Turning immersive mode mode off. ");
        else
            CLog.i(tag, "Turning immersive mode mode on.");
        // Navigation bar hiding
        if ((visable && hidden) || (!visable && !hidden)) {
            // XOR flips the three flags together, so they must already be all set or all clear.
            // The guard above skips the flip when the current state already matches the request.
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
	}
}
