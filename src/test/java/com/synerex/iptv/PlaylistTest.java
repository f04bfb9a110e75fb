package com.synerex.iptv;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.CoolActivity;
import com.synerex.iptv.view.FilePickerActivity;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.LocalActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.iptv.view.RemoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playlists made from the Home screen: imported, created, opened by a link, and their options. */
public class PlaylistTest extends Screens {

    /** A playlist file in a folder of the app's own, as a user would have put it there. */
    static File films() throws Exception {
        // The import folder may not exist yet, so its parent is created first; mkdirs on an
        // existing folder does nothing.
        File file = new File(Global.appPath + "/import", "Films.m3u");
        file.getParentFile().mkdirs();
        // Files.write replaces any earlier content, so a later call returns the same path with the
        // same single channel: group "Films", name "Film One".
        Files.write(file.toPath(), ("#EXTM3U\r\n#EXTINF:-1 group-title=\"Films\",Film One\r\n"
                + Constants.HOST + "/media/film-one.ts\r\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** "+", "Import Playlist from Disk", a file picked in its folder; returns the channel screen. */
    static ChannelActivity importFile(MainActivity main) throws Exception {
        CoolActivity cool = pickFilms(main);
        // Nothing is typed into the name field here, so "Films" must come from the picked file
        // "Films.m3u".
        assertEquals("Films", ((TextView) cool.findViewById(R.id.edt_name)).getText().toString());
        click(cool, R.id.btn_import);
        // ChannelActivity is started only after CoolActivity's result is handed back to main, so
        // await must come after this.
        finish(cool, main);
        return await(main, ChannelActivity.class);
    }

    /** "+", "Import Playlist from Disk", and the file picked in its folder. */
    static CoolActivity pickFilms(MainActivity main) throws Exception {
        // The file must exist before the picker lists its folder, or pick below fails with "no
        // Films.m3u".
        films();
        plus(main, "Import Playlist from Disk");
        CoolActivity cool = next(main, CoolActivity.class);
        click(cool, R.id.ll_pickfile);
        allow(cool);
        FilePickerActivity picker = next(cool, FilePickerActivity.class);
        // The picker lists folders with a trailing "/", so the folder is entered first and the
        // file is picked inside it.
        pick(picker, "import/");
        pick(picker, "Films.m3u");
        picker.findViewById(R.id.btnConfirm).performClick();
        finish(picker, cool);
        return cool;
    }

    /** Opens the option sheet of a playlist on Home and taps an option. */
    static void option(MainActivity main, String playlist, String option) {
        // row lays the Home list out and finds the row whose texts include the playlist name;
        // img_more opens that row's sheet, and tap chooses the option by its label.
        row(main.findViewById(R.id.rv_home), playlist).findViewById(R.id.img_more).performClick();
        tap(option);
    }

    @Test
    public void importsAPlaylistFromTheInternetThroughARedirect() {
        ChannelActivity channels = importUrl(home(), "News", Constants.HOST + "/iptv/moved/sample.m3u");
        // shown gives each group's name and channel count, then its channels, in list order: two
        // News channels, then one Music channel.
        assertEquals("[News, 2 channel, News One, News Two, Music, 1 channel, Music Live]", shown(channels.findViewById(R.id.list_channel)));
        assertEquals("News", Playlist.playlists.get(0).getName());
        assertEquals(Constants.HOST + "/iptv/moved/sample.m3u", Playlist.playlists.get(0).getPath());
    }

    @Test
    public void aUrlWithoutChannelsShowsNoChannelFound() {
        MainActivity main = home();
        plus(main, "Import Playlist from Internet");
        Activity remote = next(main, RemoteActivity.class);
        // This address answers with no channels, so the import fails and no playlist is saved.
        type(remote, R.id.edt_url, Constants.HOST + "/configs/get_remote_config.php");
        click(remote, R.id.btn_download);
        finish(remote, main);
        // The error dialog shows only after the download ends, so the test polls for it instead of
        // checking at once.
        waitFor("the error", () -> dialogShows("No channel found!"));
        assertTrue(Playlist.playlists.isEmpty());
    }

    @Test
    public void anEmptyOrAlreadyAddedUrlIsRefused() {
        MainActivity main = home();
        // The channel screen is closed so that Home is the current screen again.
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        plus(main, "Import Playlist from Internet");
        RemoteActivity remote = next(main, RemoteActivity.class);
        // With the URL empty, only a toast is shown and no dialog.
        click(remote, R.id.btn_download);
        assertEquals("Please enter a URL", ShadowToast.getTextOfLatestToast());
        type(remote, R.id.edt_url, Constants.URL_SAMPLE_PLAYLIST);
        click(remote, R.id.btn_download);
        // The dialog names the playlist that already has this URL; dialogTexts is the assertion
        // message, so a failure shows what the dialog said.
        assertTrue(dialogTexts().toString(), dialogShows("This URL is already added with the name \"News\""));
        assertFalse(remote.isFinishing());
    }

    @Test
    public void importsAPlaylistFromAFile() throws Exception {
        ChannelActivity channels = importFile(home());
        assertEquals("[Films, 1 channel, Film One]", shown(channels.findViewById(R.id.list_channel)));
        assertEquals(films().getPath(), Playlist.playlists.get(0).getPath());
    }

    @Test
    public void aFileImportNeedsAFileNotAddedYet() throws Exception {
        MainActivity main = home();
        plus(main, "Import Playlist from Disk");
        CoolActivity cool = next(main, CoolActivity.class);
        // Import with no file picked is refused with a toast before any dialog.
        click(cool, R.id.btn_import);
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
        importFile(main).finish();
        cool = pickFilms(main);
        click(cool, R.id.btn_import);
        assertTrue(dialogShows("This file is already added with the name \"Films\""));
        assertFalse(cool.isFinishing());
    }

    @Test
    public void theFilePickerBrowsesUpAndDownAndReturnsAFolderOrNothing() throws Exception {
        home();
        File folder = films().getParentFile();
        // The picker is started directly; in folder mode, given a file path, it shows that file's
        // folder.
        Intent open = new Intent().putExtra("type", FilePickerActivity.TYPE_FOLDER).putExtra("file_path", folder.getPath() + "/Films.m3u");
        FilePickerActivity picker = start(FilePickerActivity.class, open);
        TextView selected = picker.findViewById(R.id.tvSelectedFolder);
        assertEquals(folder.getPath(), selected.getText().toString());
        picker.findViewById(R.id.imgNavUp).performClick();
        // Navigating up from the import folder reaches Global.appPath.
        assertEquals(Global.appPath, selected.getText().toString());
        pick(picker, "import/");
        picker.findViewById(R.id.btnConfirm).performClick();
        assertEquals(folder.getPath(), shadowOf(picker).getResultIntent().getStringExtra("file_path"));

        // The same intent is reused with the type changed to file mode; cancelling returns
        // RESULT_CANCELED and finishes the picker.
        picker = start(FilePickerActivity.class, open.putExtra("type", FilePickerActivity.TYPE_FILE));
        picker.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void createsANewPlaylistInAPickedFolder() throws Exception {
        MainActivity main = home();
        File folder = films().getParentFile();
        // Any Mine.m3u already in the folder is removed, so the exists check below proves that
        // this run wrote the file.
        new File(folder, "Mine.m3u").delete();
        plus(main, "Create New Playlist");
        LocalActivity local = next(main, LocalActivity.class);
        type(local, R.id.edt_name, "Mine");
        click(local, R.id.ll_pickfile);
        allow(local);
        FilePickerActivity picker = next(local, FilePickerActivity.class);
        pick(picker, "import/");
        picker.findViewById(R.id.btnConfirm).performClick();
        finish(picker, local);
        click(local, R.id.btn_import);
        finish(local, main);
        ChannelActivity channels = next(main, ChannelActivity.class);
        // A new playlist has no channels, so its screen offers "Add New Channel".
        assertTrue(texts(channels.findViewById(R.id.btn_add_channel)).contains("Add New Channel"));
        assertTrue(new File(folder, "Mine.m3u").exists());
        assertEquals(new File(folder, "Mine.m3u").getPath(), Playlist.playlists.get(0).getPath());
        assertEquals("Mine", Playlist.playlists.get(0).getName());
    }

    @Test
    public void aPlaylistShowsItsInformationAndIsRenamedAndDeleted() throws Exception {
        MainActivity main = home();
        // With no folder picked, the new playlist is written as Old.m3u in Global.appPath, which
        // Information shows as "Local".
        newPlaylist(main, "Old").finish();
        option(main, "Old", "Information");
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("Local", Global.appPath + "/Old.m3u")));
        tap("OK");
        option(main, "Old", "Rename");
        fill(R.id.edt_name, "New");
        tap("OK");
        assertEquals("New", Playlist.playlists.get(0).getName());
        // After the rename the file on disk is New.m3u8, with a different extension from Old.m3u.
        assertTrue(new File(Global.appPath, "New.m3u8").exists());
        option(main, "New", "Share");
        // Sharing while signed out only asks the user to log in.
        assertTrue(dialogShows("Please login to share this playlist"));
        tap("Cancel");
        option(main, "New", "Delete");
        tap("OK");
        assertTrue(Playlist.playlists.isEmpty());
        assertTrue(texts(main.getHomeFragment().getView()).contains("No playlist"));
        // The renamed file is left on disk after the delete, so the test removes it itself.
        new File(Global.appPath, "New.m3u8").delete();
    }

    @Test
    public void deletingTheCurrentPlaylistLoadsTheFirstOneLeftAndTakesItOffTheAccount() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        // News is imported before signing in; only Gone, imported after, is expected in the
        // account.
        signIn(main);
        // The extra query makes the URL differ from News's, so the already-added check lets it
        // through.
        importUrl(main, "Gone", Constants.URL_SAMPLE_PLAYLIST + "?again").finish();
        assertTrue(account(Constants.PATH_GET_GET_PLAYLIST).contains("\"Gone\""));
        option(main, "Gone", "Delete");
        tap("OK");
        // Gone, the last imported, is current; deleting it loads the first playlist left, News,
        // whose channels then fill Home.
        waitFor("the playlist left", () -> shown(main.findViewById(R.id.rv_home)).contains("Music Live"));
        assertEquals("[Recent, News, News, Music Live, News One, News Two, See all]", shown(main.findViewById(R.id.rv_home)));
        // The account is updated after the delete, so the test polls until "Gone" is no longer
        // listed.
        waitFor("the account without it", () -> !account(Constants.PATH_GET_GET_PLAYLIST).contains("\"Gone\""));
    }

    @Test
    public void sharingUploadsThePlaylistAndGivesALinkToCopy() throws Exception {
        MainActivity main = home();
        importFile(main).finish();
        signIn(main);
        option(main, "Films", "Share");
        waitFor("the link", () -> dialogShows("Share Link"));
        // The link is read from the share dialog before Copy, so the clipboard can be compared
        // with it.
        String link = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_link_share)).getText().toString();
        tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Fetching the link returns the uploaded playlist, which holds "Film One".
        assertTrue(new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Film One"));
    }

    /**
     * URL-safe Base64 with '=' padding replaced by '.': "Live" gives "TGl2ZQ==", which becomes
     * "TGl2ZQ..".
     */
    static String b64(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).replace('=', '.');
    }

    @Test
    public void aPlaylistLinkLoadsTheListUnsavedUntilSaved() {
        // The playlist URL goes into the link as it is, without Base64.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iptv://action=open&url=" + Constants.URL_SAMPLE_PLAYLIST));
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, link).setup().get();
        MainActivity main = await(first, MainActivity.class);
        ChannelActivity channels = await(main, ChannelActivity.class);
        assertEquals("[News, 2 channel, News One, News Two, Music, 1 channel, Music Live]", shown(channels.findViewById(R.id.list_channel)));
        // The list is shown but not stored until the user saves it on leaving.
        assertTrue(Playlist.playlists.isEmpty());
        channels.onBackPressed();
        tap("Save");
        // The saved name is "sample", since the link carries no name.
        assertEquals("sample", Playlist.playlists.get(0).getName());
        assertTrue(channels.isFinishing());
    }

    @Test
    public void aChannelLinkAsksThePlayerToPlayIt() {
        String url = Constants.HOST + "/media/live.m3u8";
        // The name holds non-ASCII letters, so this checks that the UTF-8 bytes survive the
        // encoding and come back unchanged.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iptv://?channel&name=" + b64("Live Ünï") + "&url=" + b64(url)));
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, link).setup().get();
        MainActivity main = await(first, MainActivity.class);
        // Home hands the channel to PlaybackActivity as a Channel parcelable extra.
        Intent play = started(main);
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        Channel channel = play.getParcelableExtra("channel");
        assertEquals("Live Ünï", channel.getName());
        assertEquals(url, channel.getUrl());
    }

    @Test
    public void aChannelLinkWithItsNameFirstKeepsTheNameAndUrl() {
        String url = Constants.HOST + "/media/live.m3u8";
        // With no "channel" flag and the name first, the link is still read as a channel with both
        // values intact.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iptv://?name=" + b64("Live") + "&url=" + b64(url)));
        MainActivity main = await(Robolectric.buildActivity(FirstActivity.class, link).setup().get(), MainActivity.class);
        Channel channel = started(main).getParcelableExtra("channel");
        assertEquals("Live", channel.getName());
        assertEquals(url, channel.getUrl());
    }
}
