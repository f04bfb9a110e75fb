package com.synerex.iptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.FilePickerActivity;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.LocalActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.RemoteActivity;
import com.synerex.iptv.view.layout.ToolbarLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the playlist, channel and favourite tests share: a clean start from the launcher, taps on
 * dialogs and lists, results handed back as Android hands them, and a signed-in account.
 */
abstract class Screens extends AppTest {

    /** The app keeps its lists in statics, which outlive a test: each test starts without any. */
    @Before
    public void cleanStart() {
        Playlist.playlists.clear();
        Playlist.setCurrentId(-1);
        Channel.resetData();
        LoginManager.instant().logOut();
        MainActivity.unsavedChannel = null;
        Tools.setSharedPreferences(MainApplication.getContext(), "105", false); // no login screen on startup
        Tools.setSharedPreferences(MainApplication.getContext(), "2", true); // the first-run tours seen
        Tools.setSharedPreferences(MainApplication.getContext(), "4", false);
    }

    /** Runs what the last taps left due, such as ButterKnife re-enabling clicks, before the next test. */
    @After
    public void settle() {
        idle();
    }

    /** Starts the app from its launcher; with the login screen off it opens the main screen. */
    static MainActivity home() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the main screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        return next(first, MainActivity.class);
    }

    /** The activity that `from` starts next, once it has started one. */
    static <T extends Activity> T await(Activity from, Class<T> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        assertNotNull("started " + shadowOf(from).peekNextStartedActivity(), shadowOf(from).peekNextStartedActivity().getComponent());
        return next(from, type);
    }

    /** "+" on Home, then an item of its sheet. */
    static void plus(MainActivity main, String item) {
        ((ToolbarLayout) main.findViewById(R.id.toolbar)).btnAddPlaylist.performClick();
        tap(item);
    }

    /** Imports a playlist by its URL through RemoteActivity; returns the channel screen it opens. */
    static ChannelActivity importUrl(MainActivity main, String name, String url) {
        plus(main, "Import Playlist from Internet");
        RemoteActivity remote = next(main, RemoteActivity.class);
        type(remote, R.id.edt_name, name);
        type(remote, R.id.edt_url, url);
        click(remote, R.id.btn_download);
        finish(remote, main);
        return await(main, ChannelActivity.class);
    }

    /** Creates an empty playlist in the app's folder through LocalActivity; returns its channel screen. */
    static ChannelActivity newPlaylist(MainActivity main, String name) {
        plus(main, "Create New Playlist");
        LocalActivity local = next(main, LocalActivity.class);
        type(local, R.id.edt_name, name);
        click(local, R.id.btn_import);
        finish(local, main);
        return next(main, ChannelActivity.class);
    }

    /** Taps a view of the screen (ButterKnife's clicks wait for the looper before taking the next). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types into a field of the dialog shown last. */
    static void fill(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialogTexts().contains(text);
    }

    /** Hands what `child` set as its result back to `parent`, as Android does when it finishes. */
    static void finish(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Answers "Allow" to the permissions the activity asked for last. */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return; // allowed before
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
    }

    /** Taps an entry ("name/" for a folder) in the file picker's list. */
    static void pick(FilePickerActivity picker, String entry) {
        ListView list = picker.findViewById(R.id.directoryList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the file picker");
    }

    /** The row of a list that shows `text`. */
    static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** The texts a list shows, laid out in full. */
    static String shown(RecyclerView list) {
        return texts(laidOut(list)).toString();
    }

    /** Signs up and in a new account on the servers' stand-in, through LoginManager. */
    static void signIn(Activity activity) {
        String email = "lists" + System.nanoTime() + "@example.org";
        LoginManager.instant().connectToServerToSignUp(activity, new LoginManager.LoginDelegate() {
            public void begin() {
            }

            public void finish(String error) {
            }
        }, "Lister", email, "secret", 0);
        waitFor("the account", () -> LoginManager.instant().getUser() != null);
    }

    /** What the servers' stand-in answers the signed-in user at that address. */
    static String account(String url) {
        User user = LoginManager.instant().getUser();
        try {
            return post(url, "UserId=" + user.getUserId() + "&Token=" + user.getToken());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        return intent;
    }
}
