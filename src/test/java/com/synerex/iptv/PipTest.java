/*
 * Checks the picture-in-picture window end to end: start opens the main screen on its fourth page
 * and can turn the setting on, play starts a channel and builds the player from the recorded
 * intent, menu taps a player control, and window runs the service the player asked for and returns
 * the view it added. The purchase flag on the LoginManager singleton is shared by all tests, so
 * each test sets it through start and the After method clears it. Every test calls start first,
 * because play and tapPipSetting use the main field that it sets.
 */
package com.synerex.iptv;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.service.PIPService;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture-in-picture window: turned on in Settings, opened from the player, and its controls. */
public class PipTest extends AppTest {

    MainActivity main;

    @After
    public void unpurchase() {
        // Resets the singleton's flag so that a purchase does not carry over into the next test.
        LoginManager.instant().bPurchased = false;
    }

    /** Opens the main screen, and for a purchaser turns PIP on in Settings, granting the overlay when asked. */
    private void start(boolean purchased, boolean turnPipOn) {
        LoginManager.instant().bPurchased = purchased;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        if (!turnPipOn) return;
        tapPipSetting();
        if (purchased) {
            // Turning PIP on sends the user to the system overlay permission, which the test then
            // grants.
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
            ShadowSettings.setCanDrawOverlays(true);
        }
    }

    private void tapPipSetting() {
        ((View) find(main.getWindow().getDecorView(), "Picture In Picture mode").getParent().getParent()).performClick();
        idle();
    }

    private ActivityController<PlaybackActivity> play(String name) {
        // The channel's id and name are both the given name, and its URL is that name under the
        // server address.
        ActivityNavigation.startPlayback(main, new Channel(name, 1, "News", "", name, System.getProperty("iptv.server") + "/" + name));
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits for engine state 2, the same state the other waits in these tests look for before
        // acting on the player.
        waitFor("playing", () -> controller.get().getPresenter().getLiveStreamPlayer().getEngineState() == 2);
        return controller;
    }

    /** Taps the player until its menu bar shows, then the control `id` on it. */
    private static void menu(PlaybackActivity playback, int id) {
        waitFor("the menu bar", () -> {
            // Each poll taps the player again, because its menu bar may hide before the control is
            // found.
            playback.findViewById(R.id.rl_player).performClick();
            return playback.findViewById(id) != null;
        });
        playback.findViewById(id).performClick();
        idle();
    }

    /** Runs the service that the player asked for, and returns the window it shows. */
    private View window(PlaybackActivity playback) {
        Intent intent = shadowOf(playback).getNextStartedService();
        // The player must have started the service with the extra start set to 1.
        assertEquals(1, intent.getIntExtra("start", 0));
        PIPService service = Robolectric.buildService(PIPService.class, intent).create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Takes the last view added to the window manager, which is the one this service call
        // showed.
        return windows.get(windows.size() - 1);
    }

    @Test
    public void settingsTurnsPipOnAndThePlayerMovesIntoTheWindowAndBack() {
        start(true, true);
        PlaybackActivity playback = play("pip-one").get();
        View player = playback.findViewById(R.id.rl_player);
        menu(playback, R.id.iv_pip);
        // Moving into the window brings the main screen to the front.
        assertEquals(MainActivity.class.getName(), shadowOf(playback).getNextStartedActivity().getComponent().getClassName());
        View window = window(playback);
        // The same player view object is moved into the window, so no new player view is made.
        assertSame(player, window.findViewById(R.id.rl_player));
        window.performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_control).getVisibility());
        // The controls that the tap showed hide by themselves after a while.
        waitFor("the controls to hide", () -> window.findViewById(R.id.ll_control).getVisibility() != View.VISIBLE);
        window.findViewById(R.id.iv_full_screen).performClick();
        idle();
        assertNull(window.findViewById(R.id.rl_player));
        // Full screen hands the player back to the activity's drawer and starts the player
        // activity again.
        assertSame(playback.findViewById(R.id.drawer), player.getParent());
        assertEquals(PlaybackActivity.class.getName(), shadowOf(playback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChannelChosenDuringPipPlaysFullScreenAndCloseStops() {
        start(true, true);
        PlaybackActivity playback = play("pip-one").get();
        menu(playback, R.id.iv_pip);
        View window = window(playback);
        ActivityNavigation.startPlayback(main, new Channel("pip-two", 1, "News", "", "Pip Two", System.getProperty("iptv.server") + "/pip-two"));
        idle();
        // Choosing another channel takes the player out of the window and back into the existing
        // player activity.
        assertNull(window.findViewById(R.id.rl_player));
        // String.valueOf turns a null link into the text null, so the wait keeps polling instead
        // of throwing.
        waitFor("the new channel", () -> playback.getPresenter().getLiveStreamPlayer().getEngineState() == 2
                && String.valueOf(playback.getPresenter().getLiveStreamPlayer().getStreamInfo().decryptedLink).endsWith("/pip-two"));
        menu(playback, R.id.iv_pip);
        window(playback).findViewById(R.id.iv_close).performClick();
        waitFor("the player to close", playback::isFinishing);
    }

    @Test
    public void pipNeedsTheSettingAndThePurchase() {
        start(true, false);
        PlaybackActivity playback = play("pip-one").get();
        menu(playback, R.id.iv_pip);
        assertEquals("Please enable PIP in Settings", ShadowToast.getTextOfLatestToast());
        LoginManager.instant().bPurchased = false;
        menu(playback, R.id.iv_pip);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Upgrade"));
        // Forgets earlier dialogs, so the next check can pass only on a dialog shown by the
        // setting tap.
        ShadowDialog.reset();
        tapPipSetting();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Upgrade"));
        // Neither path starts the service or sends the user to the overlay permission.
        assertNull(shadowOf(playback).getNextStartedService());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingThePlayerOpensPipWhenSettingsTurnedItOn() {
        start(true, true);
        ActivityController<PlaybackActivity> controller = play("pip-one");
        // Pausing the player while the setting is on is enough to start the service, and window
        // asserts that request.
        controller.pause();
        window(controller.get());
    }
}
