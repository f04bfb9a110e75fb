/*
 * Plays a channel from MainActivity in PlaybackActivity, then hands it to CastPlayerActivity
 * through either the media route button or the mrb button on the menu bar. play() is the shared
 * setup: it waits for the engine and opens the menu bar, so each test clicks controls right after
 * it returns. One test checks that an HLS segment fetched from the test server comes back
 * unchanged from the app's local cache on port 8080, and that the stop and cast controls switch
 * state. The other checks that casting needs a purchase and that casting a stream the server lacks
 * ends in a failure message.
 */
package com.synerex.iptv;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.view.CastPlayerActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Casting a playing channel to the stand-in receiver, from the player's menu bar. */
public class CastTest extends AppTest {

    /** A stream of the servers' stand-in, by a host name that the player does not treat as its own relay. */
    private static String media(String name) {
        return "http://localhost:" + Uri.parse(System.getProperty("iptv.server")).getPort() + "/media/cast/" + name;
    }

    /**
     * Builds MainActivity through its full lifecycle and starts playback with ActivityNavigation,
     * so PlaybackActivity gets the intent the app itself sends; next() fails the test if another
     * activity was started.
     */
    private static PlaybackActivity play(String url) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigation.startPlayback(main, new Channel("c1", 1, "News", "", "Cast One", url));
        PlaybackActivity playback = next(main, PlaybackActivity.class);
        // Polls until the engine state equals 2, the condition this test names "playing", before
        // any control is touched.
        waitFor("playing", () -> playback.getPresenter().getLiveStreamPlayer().getEngineState() == 2);
        // Tapping the player area and running the looper brings up the menu bar whose buttons the
        // tests click next.
        playback.findViewById(R.id.rl_player).performClick();
        idle();
        return playback;
    }

    @Test
    public void theRouteButtonCastsAnHlsChannelThroughTheLocalCache() throws Exception {
        // The Wi-Fi info with the loopback address is installed on the WifiManager only after
        // play() returns, yet before the route button is clicked and casting starts.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        PlaybackActivity playback = play(media("index.m3u8"));
        shadowOf((WifiManager) playback.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        playback.findViewById(R.id.media_route_button).performClick();
        idle();
        CastPlayerActivity cast = next(playback, CastPlayerActivity.class);
        TextView state = cast.findViewById(R.id.tv_player_state), status = cast.findViewById(R.id.tv_status);
        waitFor("casting", () -> state.getText().toString().equals("CASTING"));
        show(cast);
        assertEquals("STOP", status.getText().toString());
        // The first segment fetched from the test server must equal, byte for byte, what
        // localhost:8080/hls/101.ts returns, which shows the app's local cache serves the stream
        // again.
        assertArrayEquals(new URL(media("seg1.ts")).openStream().readAllBytes(),
                new URL("http://localhost:8080/hls/101.ts").openStream().readAllBytes());
        // While casting the status button reads STOP; tapping it stops the cast (IDLE CAST), and
        // tapping it again starts a new cast, which the wait below checks.
        status.performClick();
        idle();
        assertEquals("IDLE CAST", state.getText() + " " + status.getText());
        status.performClick();
        waitFor("casting again", () -> state.getText().toString().equals("CASTING"));
        // The mrb_cast button also ends the cast, leaving the same IDLE CAST state.
        cast.findViewById(R.id.mrb_cast).performClick();
        idle();
        assertEquals("IDLE CAST", state.getText() + " " + status.getText());
    }

    @Test
    public void theCastButtonNeedsThePurchaseAndAMissingStreamFails() {
        // The test expects the cast of missing.m3u8 to end in "Failed to cast".
        PlaybackActivity playback = play(media("missing.m3u8"));
        SessionManager sessions = CastContext.getSharedInstance(playback).getSessionManager();
        sessions.chooseRoute(); // a receiver connected from the system's cast menu
        playback.findViewById(R.id.rl_player).performClick();
        idle();
        // Without a purchase the mrb button only shows a dialog offering Upgrade and starts no
        // activity, as the two assertions check.
        playback.findViewById(R.id.mrb).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Upgrade"));
        assertNull(shadowOf(playback).peekNextStartedActivity());
        // With bPurchased set, the same click starts CastPlayerActivity, which then reports the
        // failure of the missing stream.
        LoginManager.instant().bPurchased = true;
        playback.findViewById(R.id.mrb).performClick();
        CastPlayerActivity cast = next(playback, CastPlayerActivity.class);
        waitFor("the failure", () -> texts(cast.getWindow().getDecorView()).contains("Failed to cast"));
        // bPurchased is set back to false so that tests run after this one start without a
        // purchase.
        LoginManager.instant().bPurchased = false;
        sessions.chooseRoute();
    }
}
