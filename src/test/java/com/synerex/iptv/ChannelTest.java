/*
 * Checks the channel screen against the M3U files that playlists keep under Global.appPath: groups
 * shown as a header row, a channel count and their channels, menu actions reached through the more
 * button, search, and the editing of local playlists. Each test starts from home() and reaches a
 * ChannelActivity either by importing the sample playlist URL or by creating a new empty playlist,
 * then drives it with helpers from Screens and AppTest. Menus and forms open as dialogs, so
 * tap(String) acts on the dialog shown last. file() reads a playlist back, so each edit is
 * asserted on the exact text written, CRLF line ends included.
 */
package com.synerex.iptv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.FilePickerActivity;
import com.synerex.iptv.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel screen: groups, search, and the editing of a local playlist, whose M3U file it rewrites. */
public class ChannelTest extends Screens {

    /**
     * The sample playlist as shown(list) reports it: each group's name and "N channel" count rows
     * come before that group's channels, News with two and Music with one.
     */
    static final String SAMPLE = "[News, 2 channel, News One, News Two, Music, 1 channel, Music Live]";

    /**
     * The more button opens its menu as a dialog, so the item is tapped through tap(String), which
     * searches only the dialog shown last.
     */
    static void more(ChannelActivity channels, String item) {
        click(channels, R.id.btn_more);
        tap(item);
    }

    /**
     * Reads a playlist file relative to Global.appPath as UTF-8, so names such as
     * "import/Picked.m3u" reach subfolders.
     */
    static String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(Global.appPath, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Fills the "Add Channel" form and adds it. */
    static void addChannel(String name, String url, String group) {
        // Empty strings are typed as given, which lets a test leave the link or group blank.
        fill(R.id.tv_channel_name, name);
        fill(R.id.tv_channel_link, url);
        fill(R.id.tv_channel_group, group);
        tap("Add");
    }

    @Test
    public void showsOneSectionPerGroupThatCollapseAndExpand() {
        MainActivity main = home();
        // The ChannelActivity opened by the import is finished so the test can enter the playlist
        // again from its row on the home list.
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        row(main.findViewById(R.id.rv_home), "News").performClick();
        ChannelActivity channels = next(main, ChannelActivity.class);
        RecyclerView list = channels.findViewById(R.id.list_channel);
        assertEquals(SAMPLE, shown(list));
        // Collapse All keeps only the header and count rows; tapping the Music header then expands
        // that group alone, and Expand All restores SAMPLE.
        more(channels, "Collapse All");
        assertEquals("[News, 2 channel, Music, 1 channel]", shown(list));
        row(list, "Music").performClick();
        assertEquals("[News, 2 channel, Music, 1 channel, Music Live]", shown(list));
        more(channels, "Expand All");
        assertEquals(SAMPLE, shown(list));
    }

    @Test
    public void refreshReadsThePlaylistAgain() throws Exception {
        ChannelActivity channels = newPlaylist(home(), "Fresh");
        // Overwrites Fresh.m3u with one channel in a Kids group; the file has no #EXTM3U header,
        // yet the refreshed list still shows it, as the assertion checks.
        Files.write(new File(Global.appPath, "Fresh.m3u").toPath(),
                ("#EXTINF:-1 group-title=\"Kids\",Cartoons\r\n" + Constants.HOST + "/media/cartoons.ts\r\n").getBytes(StandardCharsets.UTF_8));
        more(channels, "Refresh");
        // Refresh reloads the file without blocking the test, so it waits for "Cartoons" before
        // checking the full list.
        waitFor("the new list", () -> texts(channels.findViewById(R.id.list_channel)).contains("Cartoons"));
        assertEquals("[Kids, 1 channel, Cartoons]", shown(channels.findViewById(R.id.list_channel)));
    }

    @Test
    public void searchNarrowsTheListToMatchingNames() {
        ChannelActivity channels = importUrl(home(), "News", Constants.URL_SAMPLE_PLAYLIST);
        // Upper-case "TWO" still finds "News Two", so the match ignores case; while results show,
        // the channel list is hidden (GONE).
        type(channels, R.id.edt_search, "TWO");
        waitFor("the result", () -> texts(channels.findViewById(R.id.list_searching)).contains("News Two"));
        assertEquals("[Search result for 'TWO', News Two]", texts(channels.findViewById(R.id.ll_search)).toString());
        assertEquals(View.GONE, channels.findViewById(R.id.rl_list_channel).getVisibility());
    }

    @Test
    public void aChannelNeedsANameAndALink() throws Exception {
        ChannelActivity channels = newPlaylist(home(), "Form");
        click(channels, R.id.btn_add_channel);
        addChannel("Nameless", "", "");
        assertTrue(dialogShows("Please fill in the channel name and link"));
        // A new playlist starts as an empty file, and the rejected form leaves it at 0 bytes.
        assertEquals(0, new File(Global.appPath, "Form.m3u").length());
    }

    @Test
    public void aLocalPlaylistGetsChannelsAddedRenamedAndDeletedInItsFile() throws Exception {
        ChannelActivity channels = newPlaylist(home(), "Edit");
        click(channels, R.id.btn_add_channel);
        addChannel("Radio", Constants.HOST + "/media/radio.mp3", "Music");
        // Adding writes the #EXTM3U header once, then the EXTINF line with the group title, a
        // space before the comma and the name, then the link, each ending in CRLF.
        assertEquals("#EXTM3U\r\n#EXTINF:-1 group-title=\"Music\" ,Radio\r\n" + Constants.HOST + "/media/radio.mp3\r\n", file("Edit.m3u"));
        RecyclerView list = channels.findViewById(R.id.list_channel);
        // A long click selects the row that the rename and delete buttons then act on.
        row(list, "Radio").performLongClick();
        click(channels, R.id.btn_rename);
        fill(R.id.edt_name, "Radio Two");
        tap("OK");
        assertTrue(file("Edit.m3u").contains(",Radio Two\r\n"));
        assertEquals("[Music, 1 channel, Radio Two]", shown(list));
        row(list, "Radio Two").performLongClick();
        click(channels, R.id.btn_delete);
        tap("OK");
        // Deleting the only channel leaves just the header line.
        assertEquals("#EXTM3U\r\n", file("Edit.m3u"));
    }

    @Test
    public void selectedChannelsAreCopiedToAnotherPlaylist() throws Exception {
        MainActivity main = home();
        // Target is created first and its screen finished, so it is listed in the dialog that
        // btn_copy_to opens from Source.
        newPlaylist(main, "Target").finish();
        ChannelActivity channels = newPlaylist(main, "Source");
        click(channels, R.id.btn_add_channel);
        addChannel("Sport", Constants.HOST + "/media/sport.ts", "");
        row(channels.findViewById(R.id.list_channel), "Sport").performLongClick();
        click(channels, R.id.btn_copy_to);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvList), "Target").performClick();
        // The channel added with an empty group is written to Target under the group "General".
        assertEquals("#EXTM3U\r\n#EXTINF:-1 group-title=\"General\" ,Sport\r\n" + Constants.HOST + "/media/sport.ts\r\n", file("Target.m3u"));
    }

    @Test
    public void selectedChannelsMakeANewPlaylist() throws Exception {
        ChannelActivity channels = importUrl(home(), "News", Constants.URL_SAMPLE_PLAYLIST);
        // The import folder is made up front so the file picker has it to choose, and the new
        // playlist is saved there.
        new File(Global.appPath, "import").mkdirs();
        row(channels.findViewById(R.id.list_channel), "News Two").performLongClick();
        click(channels, R.id.btn_add);
        fill(R.id.edt_name, "Picked");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_location).performClick();
        allow(channels);
        FilePickerActivity picker = next(channels, FilePickerActivity.class);
        pick(picker, "import/");
        picker.findViewById(R.id.btnConfirm).performClick();
        finish(picker, channels);
        tap("OK");
        assertTrue(file("import/Picked.m3u").contains(",News Two\r\n" + Constants.HOST + "/media/news-two.ts\r\n"));
        // The new playlist comes first in Playlist.playlists, and its path joins Global.appPath
        // with the chosen folder and name.
        assertEquals(Global.appPath + "/import/Picked.m3u", Playlist.playlists.get(0).getPath());
    }
}
