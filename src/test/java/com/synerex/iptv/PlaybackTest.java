/*
 * Checks playback from the app's pages through the engine and the servers. Each test first makes
 * favourites with favourite; main() then opens the main screen once, lazily, so the Favourite page
 * lists them. start and playing tap a favourite and take the PlaybackActivity it started, while
 * control, dialog and root read what the player shows. Results between activities are handed over
 * by hand with receiveResult, because Robolectric does not deliver them. The main field and the
 * purchase flag are shared state that launch and the recording test reset.
 */
package com.synerex.iptv;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridalio.engine.PlayEngine;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.RecordingItem;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.iptv.view.SaveStreamActivity;
import com.vise.decrypter.Decrypter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through the engine from the app's pages: the player and its controls, recording, the
 * thumbnails, links resolved before they play (live servers, decrypter rules), and saving a stream
 * opened by URL into a local playlist.
 */
public class PlaybackTest extends AppTest {
    /**
     * Base address of the servers, read from a system property; media and live links are built on
     * it.
     */
    static final String SERVER = System.getProperty("iptv.server");
    /**
     * Set only by main(), so it stays null until a test first needs the main screen.
     */
    MainActivity main;

    @Before
    public void launch() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Its Splash goes now, so that it is not taken for an activity that a test starts later.
        waitFor("the splash screen", () -> shadowOf(first).getNextStartedActivity() != null);
        // Starts each test with no playlists, whatever earlier tests loaded.
        Playlist.clearPlaylists();
        // Makes main() build a fresh main screen once this test's favourites exist.
        main = null;
    }

    /** The main screen, opened once a test has made the favourites it needs. */
    private MainActivity main() {
        // Built on first use only; later calls return the same screen, so the intents it records
        // can be read through the field.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    @Test
    public void aTappedFavouriteConnectsThenPlays() throws Exception {
        Channel news = favourite("News One", SERVER + "/media/news-one.ts");
        tapFavourite(news);
        // Only create runs at first, so the Connecting notice can be seen before the activity is
        // started and resumed.
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        PlaybackActivity play = controller.get();
        waitFor("connecting", () -> texts(root(play)).contains("Connecting..."));
        controller.start().postCreate(null).resume().visible();
        // Playing alone is not enough: the wait also needs the stream-info notice gone before the
        // menu bar is read.
        waitFor("playing", () -> play.getPresenter().isChannelPlaying() && !texts(root(play)).contains("Getting stream info..."));
        assertEquals(SERVER + "/media/news-one.ts", engine(play).getCurrentUrl());
        play.findViewById(R.id.rl_player).performClick();
        // A tap on the player shows the menu bar with the channel name, the live mark and the
        // pause control.
        assertTrue(texts(root(play)).containsAll(Arrays.asList("News One", "LIVE", "Pause")));
        // Playing a channel puts it first in the recents.
        assertEquals(news, Channel.getRecents().get(0));
    }

    @Test
    public void aFileCanBePausedAndSought() throws Exception {
        // The 60-second file is 60 × 64000 = 3,840,000 bytes.
        PlaybackActivity play = playing(favourite("Film", file("film.ts", 60)));
        control(play, R.id.vf_play_pause).performClick();
        assertTrue(engine(play).isPausing());
        assertTrue(texts(root(play)).contains("Play"));
        control(play, R.id.vf_play_pause).performClick();
        assertFalse(engine(play).isPausing());
        SeekBar seekBar = (SeekBar) control(play, R.id.seekbar);
        // The seek happens when tracking stops, so the test calls that listener method after
        // setting progress; the wait then expects the engine past 30 s, the middle of the 60 s
        // file.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor("the middle of the film", () -> engine(play).getCurrentTime() >= 30);
    }

    @Test
    public void aspectInfoAndFavouriteFromTheMenuBar() throws Exception {
        Channel news = favourite("News Two", SERVER + "/media/news-two.ts");
        PlaybackActivity play = playing(news);
        // Each tap moves to the next scale mode and shows its name as a notice, in this order.
        for (String notice : new String[]{"Crop", "Full Screen", "Fit Screen"}) {
            control(play, R.id.iv_scale).performClick();
            assertTrue(texts(root(play)).contains(notice));
        }
        // After the three taps the stored mode is 2; the -1 default makes a missing key fail.
        assertEquals(2, play.getSharedPreferences("com.bridalio.view.LiveStreamPlayer", 0).getInt("adjust_screen", -1));
        control(play, R.id.iv_info).performClick();
        // The info dialog shows the channel name together with the stream's resolution and codecs.
        assertTrue(texts(dialog()).containsAll(Arrays.asList("Channel Info", "News Two", "320x180", "h264", "aac")));
        ShadowDialog.getLatestDialog().dismiss();
        control(play, R.id.iv_favourite).performClick();
        // The channel starts out as a favourite, so the first tap removes it and the second adds
        // it back.
        assertFalse(Channel.getFavourites().contains(news));
        control(play, R.id.iv_favourite).performClick();
        assertTrue(Channel.getFavourites().contains(news));
    }

    @Test
    public void theDrawerPlaysAnotherChannelAndBackClosesThePlayer() throws Exception {
        Channel other = favourite("Music Live", SERVER + "/media/music-live.ts");
        PlaybackActivity play = playing(favourite("News One", SERVER + "/media/news-one.ts"));
        control(play, R.id.iv_search).performClick();
        View drawer = play.findViewById(R.id.right_drawer);
        // Taps the first visible list in the drawer, at the row that matches the channel's index
        // among the favourites.
        tap((RecyclerView) find(drawer, v -> v instanceof RecyclerView && v.getVisibility() == View.VISIBLE),
                Channel.getFavourites().indexOf(other));
        waitFor("the other channel", () -> other.getUrl().equals(engine(play).getCurrentUrl()) && engine(play).getEngineState() == 2);
        control(play, R.id.iv_back).performClick();
        assertTrue(play.isFinishing());
        // Back finishes the player with RESULT_OK, and the engine's state then falls to 0.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        waitFor("the engine to stop", () -> engine(play).getEngineState() == 0);
    }

    @Test
    public void theEndOfAFileClosesThePlayerAndAMissingOneToo() throws Exception {
        // This favourite's file is never created, so playing it tests a missing file.
        Channel gone = favourite("Gone", Global.PATH_RECORDING_FOLDER + "gone.ts");
        // A 1-second clip of 64000 bytes ends quickly and closes the player with the eof notice.
        PlaybackActivity play = start(favourite("Clip", file("clip.ts", 1)));
        waitFor("the end of the clip", play::isFinishing);
        assertEquals("eof file", ShadowToast.getTextOfLatestToast());
        PlaybackActivity missing = start(gone);
        waitFor("the player to close", missing::isFinishing);
        // The missing file closes the player without it ever playing.
        assertFalse(missing.getPresenter().isChannelPlaying());
    }

    @Test
    public void aRecordingIsMadeThenPlayedAndDeletedFromTheRecordingsTab() throws Exception {
        PlaybackActivity play = playing(favourite("Rec", SERVER + "/media/news-two.ts"));
        control(play, R.id.iv_record).performClick();
        // Without a purchase, the record button only offers the upgrade.
        assertTrue(texts(dialog()).contains("Upgrade"));
        LoginManager.instant().bPurchased = true;   // a purchase handed to the app by the test
        // The finally block clears the flag even if a step fails, since LoginManager's instance
        // outlives this test.
        try {
            control(play, R.id.iv_record).performClick();
            // With the purchase, the first tap asks for storage access through a Grant dialog,
            // which leads to the system permission request.
            tap(dialog(), "Grant");
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(play.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With the permission granted, this tap opens the naming dialog.
            control(play, R.id.iv_record).performClick();
        } finally {
            LoginManager.instant().bPurchased = false;
        }
        // The recording's default name is the channel name plus Record, stored in the recording
        // folder with the .mp4 ending.
        String path = Global.PATH_RECORDING_FOLDER + "Rec Record.mp4";
        assertEquals("Rec Record", ((EditText) dialog().findViewById(R.id.et_name)).getText().toString());
        // Registers what the media decoder reads for this path before recording, so the thumbnail
        // made from it is a 320x180 frame.
        decodable(path);
        tap(dialog(), "Record");
        // Waits for the recording timer to show 00:01.
        waitFor("a second of recording", () -> texts(root(play)).contains("00:01"));
        play.onBackPressed();
        // Leaving the player ends the recording.
        waitFor("the recording to end", () -> !engine(play).isbRecording());
        // At least 64000 bytes, which is one second at the 512 kbit/s rate used for files here.
        assertTrue(new File(path).length() >= 64000);
        // The thumbnail is stored beside the recording and named by the MD5 of its path.
        assertTrue(new File(Global.PATH_RECORDING_FOLDER + Tools.md5(path) + ".jpg").exists());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        main.findViewById(R.id.rb_recording).performClick();
        RecyclerView recordings = main.findViewById(R.id.list_recording);
        // Taps the first and only recording, which plays it from its path.
        tap(recordings, 0);
        assertEquals(path, engine(next(main, PlaybackActivity.class)).getCurrentUrl());
        // A long press selects the recording, and delete then removes both the file and the list
        // entry.
        recordings.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        main.findViewById(R.id.btn_delete).performClick();
        tap(dialog(), "OK");
        assertFalse(new File(path).exists());
        assertTrue(RecordingItem.getRecordingChannels().isEmpty());
    }

    @Test
    public void aPlayedChannelGetsItsThumbnailOnThePreviewPage() throws Exception {
        PlaybackActivity play = playing(favourite("News Two", SERVER + "/media/news-two.ts"));
        play.onBackPressed();
        // Hands the player's result to the main screen, which then makes the thumbnail for the
        // played channel.
        shadowOf(main).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Waits until the newest recent thumbnail has a bitmap.
        waitFor("the thumbnail", () -> Thumb.getRecentThumbs().get(0).getBitmap() != null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Looks for an image in the preview list that shows a bitmap 320 pixels wide, the stream's
        // width.
        assertNotNull(find(laidOut(main.findViewById(R.id.list_preview)), v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 320));
    }

    @Test
    public void aLiveLinkResolvesThroughItsServerAndTheRuleOfItsPage() throws Exception {
        PlayEngine engine = openAndPlay("live" + SERVER.substring(4) + "/live/news-one");
        String played = engine.getCurrentUrl();
        // Pattern.quote keeps the address literal, and the key after it must be exactly eight word
        // characters.
        assertTrue(played, played.matches(Pattern.quote(SERVER + "/media/news-one.ts?key=") + "\\w{8}"));
        // The resolved link must be one that the server accepts with a 200 answer.
        assertEquals(200, ((HttpURLConnection) new URL(played).openConnection()).getResponseCode());
    }

    @Test
    public void linksThatDoNotResolveArePlayedAsGiven() throws Exception {
        // Neither link resolves, so both play unchanged; the live one plays as its plain server
        // address.
        assertEquals(SERVER + "/watch/nothing", openAndPlay(SERVER + "/watch/nothing").getCurrentUrl());
        assertEquals(SERVER + "/live/nothing", openAndPlay("live" + SERVER.substring(4) + "/live/nothing").getCurrentUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOpenedUrlIsSavedIntoANewPlaylistThenPlays() throws Exception {
        String url = SERVER + "/media/news-two.ts";
        openUrl(url, "Save");
        SaveStreamActivity save = next(main, SaveStreamActivity.class);
        File playlist = newPlaylist(save, "Saved");
        ((EditText) save.findViewById(R.id.et_name)).setText("News Two");
        save.findViewById(R.id.img_category_more).performClick();
        // The first ListView in the dialog is the group list, and General is picked by its
        // position in the adapter.
        ListView groups = (ListView) find(dialog(), v -> v instanceof ListView);
        int general = ((ArrayAdapter<String>) groups.getAdapter()).getPosition("General");
        groups.performItemClick(null, general, general);
        tap(root(save), "Save and Play");
        // The new playlist holds the header and one entry with its group and name, each line
        // ending in CRLF.
        assertEquals("#EXTM3U\r\n#EXTINF:-1 group-title=\"General\" ,News Two\r\n" + url + "\r\n", read(playlist));
        // The main screen then plays the saved channel under the name it was given.
        assertEquals("News Two", returnTo(save).getName());
    }

    @Test
    public void anOpenedUrlPlaysWithoutSaving() {
        openUrl(SERVER + "/media/news-two.ts", "Save");
        SaveStreamActivity save = next(main, SaveStreamActivity.class);
        tap(root(save), "Play without Saving");
        // Without saving, the channel keeps its URL.
        assertEquals(SERVER + "/media/news-two.ts", returnTo(save).getUrl());
    }

    @Test
    public void anUnsavedUrlThatPlayedIsOfferedForSaving() throws Exception {
        String url = SERVER + "/media/news-one.ts";
        openUrl(url, "Play");
        PlaybackActivity play = next(main, PlaybackActivity.class);
        waitFor("playing", () -> play.getPresenter().isChannelPlaying());
        play.onBackPressed();
        shadowOf(main).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Leaving a channel opened by URL and never saved makes the main screen offer to save it.
        waitFor("the prompt", () -> texts(dialog()).contains("Save Channel"));
        assertTrue(texts(dialog()).contains(url));
        tap(dialog(), "OK");
        SaveStreamActivity save = next(main, SaveStreamActivity.class);
        File playlist = newPlaylist(save, "Kept");
        // In this mode the save screen hides btn_save and saves through its Save text instead.
        assertEquals(View.GONE, save.findViewById(R.id.btn_save).getVisibility());
        tap(root(save), "Save");
        assertTrue(read(playlist).contains(url));
        assertTrue(save.isFinishing());
        // Saving from the prompt finishes the save screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
    }

    private static Channel favourite(String name, String url) {
        // The id is the URL's MD5, so the same URL always gives the same id.
        Channel.addFavouriteChannel(new Channel(Tools.md5(url), 1, "News", "", name, url));
        // Returns element 0, so this relies on a new favourite being put first in the list.
        return Channel.getFavourites().get(0);
    }

    /** A local file that lasts the given seconds at the engine's 512 kbit/s. */
    private static String file(String name, int seconds) throws Exception {
        File file = new File(Global.PATH_RECORDING_FOLDER, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Only the length matters: setLength makes 64000 bytes per second, so for example 60 s
            // gives 3,840,000 bytes.
            out.setLength(64000L * seconds);
        }
        return file.getPath();
    }

    /** What Android's media decoder would read from a recorded file: a 2 s 320x180 video and its middle frame. */
    private static void decodable(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame at 1,000,000 microseconds is the middle of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Taps the favourite on the Favourite page of the main screen. */
    private void tapFavourite(Channel channel) {
        ((ViewPager) main().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // The favourite's index in the model is used as its row on the page.
        tap(main.findViewById(R.id.list_favourites), Channel.getFavourites().indexOf(channel));
    }

    private PlaybackActivity start(Channel channel) {
        tapFavourite(channel);
        return next(main, PlaybackActivity.class);
    }

    private PlaybackActivity playing(Channel channel) {
        PlaybackActivity play = start(channel);
        // start returns once the player is started; playing also waits for the channel to play.
        waitFor("playing", () -> play.getPresenter().isChannelPlaying());
        return play;
    }

    /** Home's "+", "Open URL", the link, then the dialog's button. */
    private void openUrl(String url, String button) {
        main().findViewById(R.id.btn_add_playlist).performClick();
        tap(dialog(), "Open URL");
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(url);
        tap(dialog(), button);
    }

    private PlayEngine openAndPlay(String url) {
        // Waits until the decrypter has a rule for the server's watch pages, so the link is opened
        // with the rules already in place.
        waitFor("the decrypter rules", () -> Decrypter.getInstant().getRule(main(), SERVER + "/watch/") != null);
        openUrl(url, "Play");
        PlayEngine engine = engine(next(main, PlaybackActivity.class));
        waitFor("playing", () -> engine.getEngineState() == 2);
        return engine;
    }

    /** With no local playlist yet, the save screen creates one; then it is picked (new ones come first). */
    private File newPlaylist(SaveStreamActivity save, String name) {
        tap(root(save), "Create New Playlist");
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(name);
        tap(dialog(), "OK");
        save.findViewById(R.id.et_playlist).performClick();
        // Index 0 is the playlist just created.
        tap((RecyclerView) find(dialog(), v -> v instanceof RecyclerView), 0);
        // The playlist field holds the picked playlist's file path, which becomes the File
        // returned.
        return new File(((TextView) save.findViewById(R.id.et_playlist)).getText().toString());
    }

    /** Hands the save screen's result to the main screen, which plays the channel it was left. */
    private Channel returnTo(SaveStreamActivity save) {
        shadowOf(main).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        // The main screen starts the player with the saved or given channel in the channel extra.
        return next(main, PlaybackActivity.class).getIntent().getParcelableExtra("channel");
    }

    /** A control of the menu bar, which a tap on the player shows. */
    private static View control(PlaybackActivity play, int id) {
        // The control must be both present and shown; each poll taps the player and lets the UI
        // settle, because the menu bar can hide between polls.
        waitFor("the menu bar", () -> {
            play.findViewById(R.id.rl_player).performClick();
            idle();
            return play.findViewById(id) != null && play.findViewById(id).isShown();
        });
        return play.findViewById(id);
    }

    private static void tap(RecyclerView list, int position) {
        laidOut(list);
        // Laying the list out first makes the row's view holder exist, since a list that has not
        // been laid out returns none.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View find(View view, Predicate<View> what) {
        // Searches depth first, checking the view itself before its children, and returns the
        // first match, or null if nothing matches.
        if (what.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    private static View dialog() {
        // The decor view of the dialog shown most recently.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static PlayEngine engine(PlaybackActivity play) {
        return play.getPresenter().getLiveStreamPlayer().getEngine();
    }
}
