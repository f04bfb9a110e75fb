/*
 * Drives the Settings page, the player and the splash screen under Robolectric against the test
 * server named by the iptv.server system property. It checks stored preferences, started intents,
 * dialogs, ad views, billing results and process exit. Most tests build a fresh MainActivity and
 * act through tap, dialog or performClick, then call idle so that queued main-thread work runs
 * before the asserts. Favourites, recents, playlists, bPurchased and isExit are static and outlive
 * one activity, so aFavouriteChannel seeds a known favourite and unpaidAndNotLeaving resets both
 * flags around every test.
 */
package com.synerex.iptv;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.synerex.config.ConfigManager;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.iptv.view.SplashActivity;
import com.synerex.mdcdialog.MDCAdsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings page's rows; billing (the served library answers unpaid here) and what a purchase unlocks;
 * the house ads that unpaid users see; leaving the app.
 */
public class SettingsTest extends AppTest {

    @Before
    public void aFavouriteChannel() {
        // playFavourite clicks the first row of the favourites list and the reset test reads
        // get(0), so both rely on this channel being added before every test.
        String url = System.getProperty("iptv.server") + "/media/news-one.ts";
        Channel.addFavouriteChannel(new Channel(Tools.md5(url), 1, "News", "", "News One", url));
    }

    @After
    public void unpaidAndNotLeaving() {
        // Both flags are static, so resetting them keeps a purchase or an exit in one test from
        // carrying into the next.
        LoginManager.instant().bPurchased = false;
        MainApplication.isExit = false;
    }

    @Test
    public void togglesAndTheTimeoutAreKeptInThePreferences() {
        MainActivity main = settingsPage();
        View page = main.getSettingsFragment().getView();
        for (String row : Arrays.asList("Automatically Login", "Login Screen", "Preview Recent")) tap(page, row);
        TextView timeout = page.findViewById(R.id.tv_content);
        ((SeekBar) ((ViewGroup) timeout.getParent()).getChildAt(2)).setProgress(40);
        SharedPreferences prefs = main.getSharedPreferences("share_reference_file", 0);
        // Each default is the opposite of the expected value, so a preference that was never
        // written fails the check instead of passing by its default.
        assertFalse(prefs.getBoolean("103", true));
        assertFalse(prefs.getBoolean("105", true));
        assertTrue(prefs.getBoolean("108", false));
        // Progress 40 is pinned to a stored 60 and a shown "60s". The default of 120 differs from
        // 60, so an unwritten key fails.
        assertEquals(60, prefs.getInt("106", 120));
        assertEquals("60s", timeout.getText().toString());
    }

    @Test
    public void linksAndFeedbackOpenTheirPages() {
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        // VIEW intents with the default category on the http and market schemes then resolve to
        // this made-up browser activity, for both the web rows and the market link.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : Arrays.asList("http", "market")) filter.addDataScheme(scheme);
        shadowOf(MainApplication.getInstant().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(MainApplication.getInstant().getPackageManager()).addIntentFilterForActivity(browser, filter);
        MainActivity main = settingsPage();
        // Rate Us is checked against a market link, so the rows are tapped only once the remote
        // config holds a market URL.
        waitFor("the remote config", () -> ConfigManager.sharedInstant().getMarketUrl() != null);
        String server = System.getProperty("iptv.server");
        String[][] rows = {{"Manage Playlist", server + "/iptv/web"}, {"Conmunity", server + "/iptv/forums"},
                {"Rate Us", "market://details?id=com.iptvplayer.android"}, {"Help", server + "/public/iptv/help_android.php"}};
        for (String[] row : rows) {
            tap(main.getSettingsFragment().getView(), row[0]);
            // getNextStartedActivity removes the intent it returns, so each tap is matched with
            // its own started intent.
            assertEquals(row[1], shadowOf(main).getNextStartedActivity().getDataString());
        }
        tap(main.getSettingsFragment().getView(), "Feedback");
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // address and the subject are read from the inner intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("[IPTV Player for Android] Feedback of version 2.0.4", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void clearRecentAndResetClearOnlyAfterTheirConfirmation() {
        Channel.addRecentChannel(Channel.getFavourites().get(0));
        Playlist.addLocalPlaylist(new Playlist("Sample", System.getProperty("iptv.server") + "/iptv/sample.m3u", Playlist.TYPE_INTERNET));
        MainActivity main = settingsPage();
        tap(main.getSettingsFragment().getView(), "Clear Recent");
        tap(dialog("Clear Recent"), "OK");
        assertTrue(Channel.getRecents().isEmpty());
        // Preview Recent is switched on first, so the later check that "108" reads false shows
        // that Reset changed it.
        tap(main.getSettingsFragment().getView(), "Preview Recent");
        tap(main.getSettingsFragment().getView(), "Reset");
        // Cancel must leave the favourite in place. Only the second Reset, confirmed with OK,
        // clears the favourites, the playlists and the toggle, and brings the timeout back to
        // 120s.
        tap(dialog("Reset"), "Cancel");
        assertFalse(Channel.getFavourites().isEmpty());
        tap(main.getSettingsFragment().getView(), "Reset");
        tap(dialog("Reset"), "OK");
        assertTrue(Channel.getFavourites().isEmpty());
        assertTrue(Playlist.playlists.isEmpty());
        assertFalse(main.getSharedPreferences("share_reference_file", 0).getBoolean("108", true));
        assertTrue(texts(main.getSettingsFragment().getView()).contains("120s"));
    }

    @Test
    public void unpaidTheAppStaysFreeAndBuyNowUnlocksNothing() {
        MainActivity main = settingsPage();
        View page = main.getSettingsFragment().getView();
        tap(page, "Picture In Picture mode");
        // With billing answering unpaid, neither Buy Now nor the Upgrade row may start an activity
        // or set bPurchased, and the page keeps its free labels.
        tap(dialog("Upgrade"), "Buy Now");
        tap(page, "Upgrade");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(LoginManager.instant().bPurchased);
        assertTrue(texts(page).contains("Upgrade"));
        assertTrue(texts(page).contains("IPTV Free"));
    }

    @Test
    public void unpaidPlaybackShowsTheAdBannerThenAnInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlaybackActivity play = playFavourite(main);
        View banner = play.findViewById(R.id.fl_ads_id);
        assertTrue(texts(banner).contains("IPTV Player Premium"));
        tap(banner, "Upgrade");
        assertEquals("market://details?id=com.iptvplayer.android", shadowOf(play).getNextStartedActivity().getDataString());
        tap(banner, "Close");
        // A null here means Close took the banner view out of the hierarchy, not just hid it.
        assertNull(play.findViewById(R.id.fl_ads_id));
        endPlayback(main, play);
        // Ending playback must bring up the premium offer exactly once, as an interstitial after
        // the banner.
        assertEquals(1, shown("IPTV Player Premium"));
    }

    @Test
    public void aPurchaseUnlocksPremiumAndItsTokenGoesToTheServer() throws Exception {
        // nanoTime makes the address unique on each run, so sign-up creates a new account even
        // when the server already holds earlier test users.
        String email = "buyer" + System.nanoTime() + "@mail.example";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginManager.instant().connectToServerToSignUp(main, new LoginManager.LoginDelegate() {
            public void begin() { }
            public void finish(String error) { }
        }, "Buyer", email, "secret", 0);
        waitFor("the sign-in", () -> LoginManager.instant().getUser() != null && email.equals(LoginManager.instant().getUser().getEmail()));
        PlaybackActivity play = playFavourite(main);
        // Calls the billing listener directly with one purchase that carries token-1 and an empty
        // signature, in place of a purchase flow. idle then runs what the listener posted.
        MainApplication.getInstant().onPurchasesUpdated(new BillingResult(), Collections.singletonList(
                new Purchase("{\"packageName\":\"com.iptvplayer.android\",\"purchaseToken\":\"token-1\"}", "")));
        idle();
        assertNull(play.findViewById(R.id.rl_ads));
        // dialog throws when no showing dialog has this title, so this line asserts that the
        // congratulation appeared.
        dialog("Congratulations");
        // Buy Now is counted before and after the player, record and picture-in-picture controls
        // are clicked, so equal counts show that none of them asks to upgrade once purchased.
        long upgrades = shown("Buy Now");
        play.findViewById(R.id.rl_player).performClick();
        idle();
        play.findViewById(R.id.iv_record).performClick();
        idle();
        play.findViewById(R.id.iv_pip).performClick();
        idle();
        assertEquals(upgrades, shown("Buy Now"));
        // The check hashes token-1 before comparing, so the server is expected to keep the MD5 of
        // the token. Polling allows for the token reaching the server after the purchase handling
        // has returned.
        waitFor("the token on the server", () -> Tools.md5("token-1").equals(purchaseToken(email)));
        endPlayback(main, play);
        assertEquals(0, shown("IPTV Player Premium"));
        main.findViewById(R.id.action_settings).performClick();
        idle();
        assertTrue(texts(main.getSettingsFragment().getView()).contains("IPTV Premium Ver 2.0.4"));
        assertFalse(main.findViewById(R.id.btnUpgrade).isShown());
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onBackPressed();
        // The first back only opens the Exit dialog, and Cancel must leave the activity running.
        // Only OK on a second back finishes it.
        tap(dialog("Exit"), "Cancel");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        tap(dialog("Exit"), "OK");
        assertTrue(main.isFinishing());
        // Pause, stop and destroy are run before the process kill is checked, so exit work in any
        // of those callbacks counts.
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backOnSplashEndsTheApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Plays the favourite channel from the Favourite page once the ads are in. */
    private static PlaybackActivity playFavourite(MainActivity main) {
        waitFor("the ads", () -> MDCAdsManager.shareInstant().nextAds() != null);
        main.findViewById(R.id.action_favourite).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.list_favourites);
        // A RecyclerView creates its item views only during layout, which Robolectric does not run
        // here on its own. Measuring and laying it out at 1000 by 1000 gives getChildAt(0) a row
        // to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        return next(main, PlaybackActivity.class);
    }

    /** Back on the playing player hands its result to the main screen. */
    private static void endPlayback(MainActivity main, PlaybackActivity play) {
        waitFor("the channel playing", () -> play.getPresenter().isChannelPlaying());
        play.onBackPressed();
        // The test hands the player's result code and data to the main screen itself, through
        // receiveResult, which matches them to the request by the player's intent.
        shadowOf(main).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        idle();
    }

    /** The purchase token the server keeps for this user, as its login answers it. */
    private static String purchaseToken(String email) {
        try {
            // Logs in again as the test user with a form POST that sends the password as its MD5.
            // The token is read from the User object of the JSON answer.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("iptv.server") + "/iptv/user/login.php").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("Type=0&Email=" + email + "&Password=" + Tools.md5("secret")).getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("User").getString("PurchaseToken");
        } catch (Exception e) {
            // Any connection, HTTP or JSON failure becomes an AssertionError and fails the test.
            throw new AssertionError(e);
        }
    }

    /** The main screen on its Settings page, reached through the bottom navigation. */
    private static MainActivity settingsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_settings).performClick();
        // idle lets the page switch started by the navigation click finish before callers read
        // getSettingsFragment().getView().
        idle();
        return main;
    }

    /** The content of the dialog on screen that shows this title. */
    private static View dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(title)) return d.getWindow().getDecorView();
        throw new AssertionError("no dialog " + title);
    }
}
