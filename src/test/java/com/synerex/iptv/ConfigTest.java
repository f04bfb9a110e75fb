/*
 * Checks what the main screen takes from the servers as it starts, by building MainActivity with
 * Robolectric and waiting for the results to appear. The served config is shared by all tests:
 * setConfig posts changed keys to the admin page, and each test that changes a key puts it back in
 * a finally block, so later tests and launches read the usual values. The config also reaches the
 * app through a cached copy in SharedPreferences and through the ConfigManager singleton, and the
 * tests read both directly.
 */
package com.synerex.iptv;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.synerex.config.ConfigManager;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mdc.libgeneral.CategoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app takes from its servers as it starts: the remote config, the notifications, Flurry. */
public class ConfigTest extends AppTest {
    /**
     * Base address of the servers, read from a system property; every URL the tests post to or put
     * into the config is built on it.
     */
    private static final String SERVER = System.getProperty("iptv.server");

    @Test
    public void theConfigIsCachedAndItsMessageShownOnce() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message appears only after the config has been fetched, so the test polls until it
        // has been shown exactly once.
        waitFor("the message", () -> shown("Welcome") == 1);
        // The fetched config is kept in the preferences file named after ConfigManager, under the
        // key config; the empty default makes a missing cache fail the next assertion.
        String cached = main.getSharedPreferences(ConfigManager.class.getName(), 0).getString("config", "");
        assertTrue(cached.contains("market://details?id=com.iptvplayer.android"));
        tap("Help");
        assertEquals("http://iptv-service.example/public/iptv/help_android.php", shadowOf(main).getNextStartedActivity().getDataString());
        // Only the market key changes on the server, so a second launch can be told apart from the
        // cache: the wait below passes only once the singleton holds the refetched value ending in
        // .new.
        setConfig("market=market://details?id=com.iptvplayer.android.new");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("the new config", () -> ConfigManager.sharedInstant().getMarketUrl().endsWith(".new"));
            // The Welcome message was already shown on the first launch, so the count must stay at
            // 1 after the refetch.
            assertEquals(1, shown("Welcome"));
        } finally {
            setConfig("market=market://details?id=com.iptvplayer.android");
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndTheStore() throws IOException {
        // UpdateUrl points at the sample playlist, so the file the update downloads is that
        // playlist's text, which the check below recognises by its #EXTM3U start.
        setConfig("VersionCode=22&UpdateUrl=" + SERVER + "/iptv/sample.m3u");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("the update dialog", () -> shown("New version found") == 1);
            tap("Store");
            assertEquals("market://details?id=com.iptvplayer.android", shadowOf(main).getNextStartedActivity().getDataString());
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Each new launch shows the dialog again, so the count grows by one per launch: 1,
            // then 2, then 3.
            waitFor("the update dialog", () -> shown("New version found") == 2);
            tap("Update");
            // Without the storage permission, Update asks for it with the app's install request
            // code instead of downloading.
            assertEquals(ConfigManager.REQUEST_CODE_INSTALL_APP, shadowOf(main).getLastRequestedPermission().requestCode);
            shadowOf(MainApplication.getInstant()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("the update dialog", () -> shown("New version found") == 3);
            tap("Update");
            File apk = new File(main.getCacheDir(), "temp.APK");
            // The download runs behind a dialog, and that dialog closing is the sign that the file
            // has been written.
            waitFor("the download", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("#EXTM3U"));
            // The file must be written only to the app's cache directory, with no copy in shared
            // external storage.
            assertFalse("no other app can swap it", new File(Environment.getExternalStorageDirectory(), "temp.APK").exists());
        } finally {
            setConfig("VersionCode=21&UpdateUrl=");
        }
    }

    @Test
    public void theBellListsTheNotificationsAndMarksThemRead() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.tv_number_of_unread_notification);
        waitFor("the badge", () -> badge.isShown() && badge.getText().toString().equals("2"));
        main.findViewById(R.id.rl_notification).performClick();
        CategoryActivity list = next(main, CategoryActivity.class);
        String shown = String.join("\n", texts(list.getWindow().getDecorView()));
        assertTrue(shown.contains("Welcome") && shown.contains("Playlists in the cloud"));
        controller.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_number_of_unread_notification).getVisibility());
    }

    @Test
    public void flurryStartsItsSession() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(FlurryAgent.isSessionActive());
    }

    /** The admin side of the servers' stand-in: changes keys of the served config. */
    private static void setConfig(String form) throws IOException {
        post(SERVER + "/configs/set_remote_config.php", form);
    }
}
