package com.synerex.iptv;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bridalio.engine.PlayEngine;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a channel from the app's pages through the engine, and the player's controls. */
public class PlaybackTest extends AppTest {
    static final String SERVER = System.getProperty("iptv.server");

    @Before
    public void launch() {
        Robolectric.buildActivity(FirstActivity.class).setup();
    }

    @Test
    public void aTappedFavouriteConnectsThenPlays() throws Exception {
        Channel news = favourite("News One", SERVER + "/media/news-one.ts");
        MainActivity main = tapFavourite(news);
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        PlaybackActivity play = controller.get();
        waitFor("connecting", () -> texts(root(play)).contains("Connecting..."));
        controller.start().postCreate(null).resume().visible();
        waitFor("playing", () -> play.getPresenter().isChannelPlaying() && !texts(root(play)).contains("Getting stream info..."));
        assertEquals(SERVER + "/media/news-one.ts", engine(play).getCurrentUrl());
        play.findViewById(R.id.rl_player).performClick();
        assertTrue(texts(root(play)).containsAll(Arrays.asList("News One", "LIVE", "Pause")));
        assertEquals(news, Channel.getRecents().get(0));
    }

    @Test
    public void aFileCanBePausedAndSought() throws Exception {
        PlaybackActivity play = playing(favourite("Film", file("film.ts", 60)));
        control(play, R.id.vf_play_pause).performClick();
        assertTrue(engine(play).isPausing());
        assertTrue(texts(root(play)).contains("Play"));
        control(play, R.id.vf_play_pause).performClick();
        assertFalse(engine(play).isPausing());
        SeekBar seekBar = (SeekBar) control(play, R.id.seekbar);
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor("the middle of the film", () -> engine(play).getCurrentTime() >= 30);
    }

    @Test
    public void aspectInfoAndFavouriteFromTheMenuBar() throws Exception {
        Channel news = favourite("News Two", SERVER + "/media/news-two.ts");
        PlaybackActivity play = playing(news);
        for (String notice : new String[]{"Crop", "Full Screen", "Fit Screen"}) {
            control(play, R.id.iv_scale).performClick();
            assertTrue(texts(root(play)).contains(notice));
        }
        assertEquals(2, play.getSharedPreferences("com.bridalio.view.LiveStreamPlayer", 0).getInt("adjust_screen", -1));
        control(play, R.id.iv_info).performClick();
        assertTrue(texts(dialog()).containsAll(Arrays.asList("Channel Info", "News Two", "320x180", "h264", "aac")));
        ShadowDialog.getLatestDialog().dismiss();
        control(play, R.id.iv_favourite).performClick();
        assertFalse(Channel.getFavourites().contains(news));
        control(play, R.id.iv_favourite).performClick();
        assertTrue(Channel.getFavourites().contains(news));
    }

    @Test
    public void theDrawerPlaysAnotherChannelAndBackClosesThePlayer() throws Exception {
        Channel other = favourite("Music Live", SERVER + "/media/music-live.ts");
        PlaybackActivity play = playing(favourite("News One", SERVER + "/media/news-one.ts"));
        control(play, R.id.iv_search).performClick();
        RecyclerView drawerList = (RecyclerView) find(play.findViewById(R.id.right_drawer), RecyclerView.class);
        tap(drawerList, Channel.getFavourites().indexOf(other));
        waitFor("the other channel", () -> other.getUrl().equals(engine(play).getCurrentUrl()) && engine(play).getEngineState() == 2);
        control(play, R.id.iv_back).performClick();
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        waitFor("the engine to stop", () -> engine(play).getEngineState() == 0);
    }

    @Test
    public void theEndOfAFileClosesThePlayerAndAMissingOneToo() throws Exception {
        PlaybackActivity play = start(favourite("Clip", file("clip.ts", 1)));
        waitFor("the end of the clip", play::isFinishing);
        assertEquals("eof file", ShadowToast.getTextOfLatestToast());
        PlaybackActivity missing = start(favourite("Gone", Global.PATH_RECORDING_FOLDER + "gone.ts"));
        waitFor("the player to close", missing::isFinishing);
        assertFalse(missing.getPresenter().isChannelPlaying());
    }

    private static Channel favourite(String name, String url) {
        Channel.addFavouriteChannel(new Channel(Tools.md5(url), 1, "News", "", name, url));
        return Channel.getFavourites().get(0);
    }

    /** A local file that lasts the given seconds at the engine's 512 kbit/s. */
    private static String file(String name, int seconds) throws Exception {
        File file = new File(Global.PATH_RECORDING_FOLDER, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(64000L * seconds);
        }
        return file.getPath();
    }

    /** Opens the Favourite page of the main screen and taps the favourite. */
    private static MainActivity tapFavourite(Channel channel) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        tap(main.findViewById(R.id.list_favourites), Channel.getFavourites().indexOf(channel));
        return main;
    }

    private static PlaybackActivity start(Channel channel) {
        return next(tapFavourite(channel), PlaybackActivity.class);
    }

    private static PlaybackActivity playing(Channel channel) {
        PlaybackActivity play = start(channel);
        waitFor("playing", () -> engine(play).getEngineState() == 2);
        return play;
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A control of the menu bar, which a tap on the player shows. */
    private static View control(PlaybackActivity play, int id) {
        waitFor("the menu bar", () -> {
            play.findViewById(R.id.rl_player).performClick();
            idle();
            return play.findViewById(id) != null && play.findViewById(id).isShown();
        });
        return play.findViewById(id);
    }

    /** The first view of the type that is not gone (the drawer may be on its way in). */
    private static View find(View view, Class<?> type) {
        if (view.getVisibility() == View.GONE) return null;
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static PlayEngine engine(PlaybackActivity play) {
        return play.getPresenter().getLiveStreamPlayer().getEngine();
    }
}
