/*
 * Drives the favourites through the screens a user sees, using the Screens helpers to import the
 * sample playlist, tap rows and read the texts shown. The heart on the channel screen, the
 * long-press menu on Home and the Favourite page all change the same list that
 * Channel.getFavourites returns, and the tests check both that list and the page. onServer reads
 * the signed-in account's favourites from the server, where each channel is matched by the MD5 of
 * its URL.
 */
package com.synerex.iptv;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites: the heart, the long-press menu, selection and delete on their page, search, sync. */
public class FavouriteTest extends Screens {

    /** Goes to a page of the main screen by its bottom navigation, and returns the Favourite page. */
    static View page(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Lets the page switch finish before the fragment's view is read.
        idle();
        return main.getFavouriteFragment().getView();
    }

    /** The sample playlist's channel screen, in list view, where each channel has its heart. */
    static ChannelActivity hearts(MainActivity main) {
        ChannelActivity channels = importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST);
        click(channels, R.id.btn_sort);
        return channels;
    }

    static void heart(ChannelActivity channels, String channel) {
        // The heart toggles: a first click adds the channel, and a second click on the same row
        // removes it.
        row(channels.findViewById(R.id.list_channel), channel).findViewById(R.id.img_fav).performClick();
    }

    static boolean onServer(String url) {
        // The server's list holds MD5 hashes of URLs, so the check hashes the URL and looks for
        // the hash in the response body.
        return account(Constants.PATH_GET_FAVOURITES).contains(Tools.md5(url));
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteThatItsPageShows() {
        MainActivity main = home();
        ChannelActivity channels = hearts(main);
        heart(channels, "News Two");
        // The page is read without navigating to it, so the heart's change has to reach the
        // fragment's list by itself.
        View page = main.getFavouriteFragment().getView();
        assertEquals("[News Two]", shown(page.findViewById(R.id.list_favourites)));
        assertFalse(texts(page).contains("No favourite channels"));
        heart(channels, "News Two");
        assertTrue(Channel.getFavourites().isEmpty());
        // The exact list of texts proves that the empty state replaced the list rather than
        // showing next to it.
        assertEquals("[Favourite, Recording, No favourite channels, Tap the heart of a channel to add it to your favourites]", texts(page).toString());
    }

    @Test
    public void aLongPressOnHomeAddsAFavouriteThatIsSelectedAndDeletedOnItsPage() {
        MainActivity main = home();
        importUrl(main, "News", Constants.URL_SAMPLE_PLAYLIST).finish();
        row(main.findViewById(R.id.rv_home), "Music Live").performLongClick();
        tap("Add To Favourite");
        View page = page(main, R.id.action_favourite);
        RecyclerView list = page.findViewById(R.id.list_favourites);
        assertEquals("[Music Live]", shown(list));
        // A long press on the page selects this row, and the delete button then acts on the
        // selection.
        row(list, "Music Live").performLongClick();
        click(main, R.id.btn_delete);
        tap("OK");
        assertTrue(Channel.getFavourites().isEmpty());
        assertTrue(texts(page).contains("No favourite channels"));
    }

    @Test
    public void searchNarrowsTheFavouritesToMatchingNames() {
        MainActivity main = home();
        ChannelActivity channels = hearts(main);
        heart(channels, "News One");
        heart(channels, "Music Live");
        View page = page(main, R.id.action_favourite);
        click(main, R.id.btn_add_playlist);
        ((EditText) page.findViewById(R.id.edt_search)).setText("live");
        // Filtering happens after the text changes, so the test waits; lowercase live matches
        // Music Live, so matching ignores case.
        waitFor("the result", () -> shown(page.findViewById(R.id.list_favourites)).equals("[Music Live]"));
        assertTrue(texts(page).contains("Search result for 'live'"));
    }

    @Test
    public void favouritesReachTheServerByTheHeartOrBySyncWhenSignedIn() {
        MainActivity main = home();
        ChannelActivity channels = hearts(main);
        heart(channels, "News One");
        page(main, R.id.action_favourite);
        click(main, R.id.btn_more);
        tap("Sync All Favourites");
        // While signed out, Sync only prompts for login and uploads nothing.
        assertTrue(dialogShows("Please login to share this playlist"));
        tap("Cancel");
        signIn(main);
        // The heart given before signing in did not reach the server; only Sync sends it.
        assertFalse(onServer(Constants.HOST + "/media/news-one.ts"));
        click(main, R.id.btn_more);
        tap("Sync All Favourites");
        waitFor("the synced favourite", () -> onServer(Constants.HOST + "/media/news-one.ts"));
        heart(channels, "Music Live");
        // Once signed in, a heart uploads at once without Sync.
        waitFor("the new favourite", () -> onServer(Constants.HOST + "/media/music-live.m3u8"));
    }
}
