/*
 * Screen and view helpers: they turn DisplayMetrics into physical inches to choose how many
 * channel items fit in a row and whether the device counts as a tablet, convert between dp, sp and
 * pixels, hide the system bars, dismiss the soft keyboard, and detach background drawables from a
 * view tree. pixelsToDp reads the shared Device.density field, so it gives 0 until
 * Device.initScreenSize has stored a density. The int overloads of the dp and sp conversions use
 * the application instance's resources, so no Context is needed.
 */
package com.synerex.iptv.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.synerex.iptv.main.MainApplication;

public class DisplayUtils {

    public static int getNumberOfChannelRow(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width in inches is pixels divided by the density bucket's dpi, for example 1080 px at
        // 480 dpi is 2.25 in, which divided by 0.55 gives 4.09 and truncates to 4 items.
        double x = (double) metrics.widthPixels / metrics.densityDpi;

        Log.i("screen width in inch = " + x);
        // one channel item per 0.55 inch of screen width
        int value = (int) (x / 0.55);
        return value;
    }

    public static void hideNavigationBar(Activity activity)
    {
        // Setting these flags replaces any earlier visibility flags; with IMMERSIVE_STICKY a swipe
        // shows the bars briefly and they hide again on their own.
        activity.getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isTablet(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The diagonal uses densityDpi for both axes, so it is an estimate, for example 1200x1920
        // at 320 dpi gives 3.75 and 6.0 in, a diagonal of about 7.08, which counts as a tablet.
        double x = Math.pow(metrics.widthPixels / (double) metrics.densityDpi, 2);
        double y = Math.pow(metrics.heightPixels / (double) metrics.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);
        Log.i("screen size = " + screenInches);
        return screenInches > 6;
    }

    public static float pixelsToDp(float px) {
        // The zero check covers the time before Device.initScreenSize has run and avoids dividing
        // by zero; at density 2.0, 300 px gives 150 dp.
        if (Device.density != 0)
            return px / Device.density;
        else
            return 0;
    }

    public static float dpToPixels(Context context, float floatValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, floatValue,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPixels(int intValue) {
        // The cast truncates, so at density 1.5 an input of 3 dp gives 4.5 and returns 4;
        // spToPixels below truncates the same way.
        return (int) DisplayUtils.dpToPixels(MainApplication.getInstant(), intValue);
    }

    public static float spToPixels(Context context, float floatValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, floatValue,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPixels(int intValue) {
        return (int) DisplayUtils.spToPixels(MainApplication.getInstant(), intValue);
    }

    public static void setSoftKeyboardForView(Context context, EditText editText,
                                              boolean isSearched) {
        // A null field makes the call a no-op. The method only ever hides the keyboard, never
        // shows it.
        if (editText == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not opened explicitly by the user;
        // 0 hides it in every case.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                isSearched ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);

    }

    /**
     * Clears each background's callback so drawables stop holding a reference to their view,
     * recursing into children before the parent empties itself.
     */
    private static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView rejects removeAllViews with UnsupportedOperationException, so its
            // children are left in place.
            if (!AdapterView.class.isInstance(view))
                ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Public entry point that runs the same steps on the root view and hands each child to the
     * private recursive version.
     */
    public static void unbindDrawables(View view, boolean flag) {
        if (view == null) return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!AdapterView.class.isInstance(view))
                ((ViewGroup) view).removeAllViews();
        }
    }
}
