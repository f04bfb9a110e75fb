/*
 * Starts the app from its first screen and follows each started activity by hand, since
 * Robolectric records starts without running them, until the main screen shows its four pages.
 */
package com.synerex.iptv;

import android.support.v4.view.ViewPager;

import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start command runs this: the app starts from its launcher and reaches the main screen. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherReachesTheMainScreenWithoutAnAccount() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Peeking leaves the start queued, so next can still take it.
        waitFor("the splash screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        SplashActivity splash = next(first, SplashActivity.class);
        show(splash);
        splash.findViewById(R.id.tv_without_account).performClick();
        MainActivity main = next(splash, MainActivity.class);
        show(main);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Playlist"));
    }
}
