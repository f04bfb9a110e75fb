/*
 * Checks the Home and Preview pages of the main screen after the sample playlist, or one made by
 * hand, is loaded, reading what the lists show through the Screens helpers. Played channels feed
 * the recents, which Home's header and the Preview page both show, so the tests play channels and
 * then read both pages. Sorting and the list-or-grid choice are kept in shared preferences, which
 * the sort test reads back; the playlist file that test writes into the app's folder is deleted at
 * its end.
 */
package com.synerex.iptv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home and Preview: recents, sort, list or grid view, and search. */
public class HomeTest extends Screens {

    /**
     * Opens the main screen's overflow menu and taps the named item.
     */
    static void more(MainActivity main, String item) {
        click(main, R.id.btn_more);
        tap(item);
    }

    /** What the header of Home's playlists shows: the recent channels. */
    static String recents(RecyclerView home) {
        // Position 0 of the laid-out list is the recents header; laying the list out first makes
        // sure that header view exists.
        return texts(laidOut(home).getChildAt(0)).toString();
    }

    static void play(MainActivity main, String url) {
        plus(main, "Open URL");
        fill(R.id.edt_name, url);
        // Playing an opened URL adds it to the recents, named by the URL itself, as the checks
        // below show.
        tap("Play");
    }

    @Test
    public void aLongPressOnHomeDeletesTheChannelFromItsPlaylist() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        RecyclerView home = main.findViewById(R.id.rv_home);
        row(home, "Music Live").performLongClick();
        tap("Delete");
        tap("OK");
        // Deleting removes the row from Home as well as from its playlist.
        assertFalse(shown(laidOut(home)).contains("Music Live"));
    }

    @Test
    public void recentsKeepTheLastTenPlayedOnHomeAndPreviewUntilCleared() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        RecyclerView home = main.findViewById(R.id.rv_home);
        row(home, "News Two").performClick();
        assertEquals(PlaybackActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("[Recent, News Two]", recents(home));
        // Ten more plays push News Two out: of the 11 channels played, only the last 10 stay,
        // newest first, so 10.ts is at index 0.
        for (int i = 1; i <= 10; i++) play(main, Constants.HOST + "/media/" + i + ".ts");
        assertEquals(10, Channel.getRecents().size());
        assertEquals(Constants.HOST + "/media/10.ts", Channel.getRecents().get(0).getName());
        assertFalse(recents(home).contains("News Two"));
        String preview = shown(main.getPreviewFragment().getView().findViewById(R.id.list_preview));
        // The preview's text is passed as the message, so a failure shows what was listed.
        assertTrue(preview, preview.contains("Recent") && preview.contains(Constants.HOST + "/media/1.ts"));
        more(main, "Clear Recent");
        tap("OK");
        assertTrue(Channel.getRecents().isEmpty());
        assertEquals("[Recent]", recents(home));
    }

    @Test
    public void sortsTheChannelsAndKeepsTheListOrGridViewInThePreferences() throws Exception {
        MainActivity main = home();
        ChannelActivity channels = newPlaylist(main, "Sorted");
        // The playlist file is written by hand with Beta before Alpha and then loaded by Refresh,
        // so the order the checks see comes from sorting and not from the file.
        Files.write(new File(Global.appPath, "Sorted.m3u").toPath(), ("#EXTINF:-1,Beta\r\n" + Constants.HOST + "/media/b.ts\r\n"
                + "#EXTINF:-1,Alpha\r\n" + Constants.HOST + "/media/a.ts\r\n").getBytes(StandardCharsets.UTF_8));
        ChannelTest.more(channels, "Refresh");
        ChannelTest.more(channels, "Add Channel");
        ChannelTest.addChannel("Zed", Constants.HOST + "/media/z.ts", ""); // added by hand: last update 1980-01-01
        // This tap toggles the view type, which is stored under the preference key 1.
        click(channels, R.id.btn_sort);
        channels.onBackPressed();
        finish(channels, main);
        RecyclerView home = main.findViewById(R.id.rv_home);
        // Each read passes a default that differs from the expected value, so a missing key fails:
        // here 10 is expected with 11 as the default, and later the reverse.
        assertEquals(10, Tools.getSharedPreferences(MainApplication.getContext(), "1", 11));
        assertEquals(View.VISIBLE, row(home, "Zed").findViewById(R.id.img_fav).getVisibility());
        // Home shows the playlist's channels last, followed by See all; the starting order and
        // Sort by Last Update give the same sequence.
        assertTrue(shown(home), shown(home).endsWith("Zed, Alpha, Beta, See all]"));
        more(main, "Sort by Name");
        assertTrue(shown(home).endsWith("Alpha, Beta, Zed, See all]"));
        more(main, "Sort by Last Update");
        assertTrue(shown(home).endsWith("Zed, Alpha, Beta, See all]"));
        // Home's own sort button toggles the same preference back, and in that view the rows no
        // longer show the heart.
        click(main, R.id.btn_sort);
        assertEquals(11, Tools.getSharedPreferences(MainApplication.getContext(), "1", 10));
        assertEquals(View.GONE, row(home, "Zed").findViewById(R.id.img_fav).getVisibility());
        assertEquals(11, home().getViewType());
        new File(Global.appPath, "Sorted.m3u").delete();
    }

    @Test
    public void searchNarrowsHomeToTheMatchingChannelsOfThePlaylist() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        EditText search = main.getHomeFragment().getView().findViewById(R.id.edt_search);
        // The field gets focus before typing, as it would from a user; upper-case NEWS still finds
        // both News channels, so matching ignores case.
        search.requestFocus();
        search.setText("NEWS");
        RecyclerView home = main.findViewById(R.id.rv_home);
        waitFor("the result", () -> shown(home).contains("Search result for 'NEWS'"));
        assertEquals("[Search result for 'NEWS', News One, News Two, See all]", shown(home));
    }

    @Test
    public void searchNarrowsPreviewToTheMatchingChannels() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        // Playing two channels puts them in the recents, which the Preview page lists and
        // searches.
        row(main.findViewById(R.id.rv_home), "Music Live").performClick();
        row(main.findViewById(R.id.rv_home), "News One").performClick();
        View preview = main.getPreviewFragment().getView();
        ((EditText) preview.findViewById(R.id.edt_search)).setText("music");
        waitFor("the result", () -> shown(preview.findViewById(R.id.list_searching)).equals("[Music Live]"));
        assertTrue(texts(preview).contains("Search result for 'music'"));
    }
}
