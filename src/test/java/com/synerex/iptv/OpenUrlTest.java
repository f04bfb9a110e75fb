package com.synerex.iptv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalio.engine.PlayEngine;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.iptv.view.SaveStreamActivity;
import com.vise.decrypter.Decrypter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link opened by URL from the Home page: resolved through its live server and the decrypter rule
 * that matches it before the engine plays it, or saved into a local playlist.
 */
public class OpenUrlTest extends AppTest {
    static final String SERVER = System.getProperty("iptv.server");
    MainActivity main;

    @Before
    public void launch() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        Playlist.clearPlaylists();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the decrypter rules", () -> Decrypter.getInstant().getRule(main, SERVER + "/watch/") != null);
    }

    @Test
    public void aLiveLinkResolvesThroughItsServerAndTheRuleOfItsPage() throws Exception {
        PlayEngine engine = play("live" + SERVER.substring(4) + "/live/news-one");
        String played = engine.getCurrentUrl();
        assertTrue(played, played.matches(java.util.regex.Pattern.quote(SERVER + "/media/news-one.ts?key=") + "\\w{8}"));
        assertEquals(200, ((HttpURLConnection) new URL(played).openConnection()).getResponseCode());
    }

    @Test
    public void linksThatDoNotResolveArePlayedAsGiven() throws Exception {
        assertEquals(SERVER + "/watch/nothing", play(SERVER + "/watch/nothing").getCurrentUrl());
        assertEquals(SERVER + "/live/nothing", play("live" + SERVER.substring(4) + "/live/nothing").getCurrentUrl());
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
        ListView groups = (ListView) find(dialog(), v -> v instanceof ListView);
        int general = ((ArrayAdapter<String>) groups.getAdapter()).getPosition("General");
        groups.performItemClick(null, general, general);
        click(root(save), "Save and Play");
        assertEquals("#EXTM3U\r\n#EXTINF:-1 group-title=\"General\" ,News Two\r\n" + url + "\r\n", read(playlist));
        assertEquals("News Two", returnTo(save).getName());
    }

    @Test
    public void anOpenedUrlPlaysWithoutSaving() {
        openUrl(SERVER + "/media/news-two.ts", "Save");
        SaveStreamActivity save = next(main, SaveStreamActivity.class);
        click(root(save), "Play without Saving");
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
        waitFor("the prompt", () -> texts(dialog()).contains("Save Channel"));
        assertTrue(texts(dialog()).contains(url));
        click(dialog(), "OK");
        SaveStreamActivity save = next(main, SaveStreamActivity.class);
        File playlist = newPlaylist(save, "Kept");
        assertEquals(View.GONE, save.findViewById(R.id.btn_save).getVisibility());
        click(root(save), "Save");
        assertTrue(read(playlist).contains(url));
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
    }

    /** With no local playlist yet, the save screen creates one; then it is picked (new ones come first). */
    private File newPlaylist(SaveStreamActivity save, String name) {
        click(root(save), "Create New Playlist");
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(name);
        click(dialog(), "OK");
        save.findViewById(R.id.et_playlist).performClick();
        RecyclerView list = (RecyclerView) find(dialog(), v -> v instanceof RecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return new File(((TextView) save.findViewById(R.id.et_playlist)).getText().toString());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Hands the save screen's result to the main screen, which plays the channel it was left. */
    private Channel returnTo(SaveStreamActivity save) {
        shadowOf(main).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        return next(main, PlaybackActivity.class).getIntent().getParcelableExtra("channel");
    }

    /** Home's "+", "Open URL", the link, then the dialog's button. */
    private void openUrl(String url, String button) {
        main.findViewById(R.id.btn_add_playlist).performClick();
        click(dialog(), "Open URL");
        ((EditText) dialog().findViewById(R.id.edt_name)).setText(url);
        click(dialog(), button);
    }

    private PlayEngine play(String url) {
        openUrl(url, "Play");
        PlaybackActivity play = next(main, PlaybackActivity.class);
        PlayEngine engine = play.getPresenter().getLiveStreamPlayer().getEngine();
        waitFor("playing", () -> engine.getEngineState() == 2);
        return engine;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void click(View view, String text) {
        View found = find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text, found);
        found.performClick();
    }

    private static View find(View view, Predicate<View> what) {
        if (what.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }
}
