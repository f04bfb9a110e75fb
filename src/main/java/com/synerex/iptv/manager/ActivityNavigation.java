/*
 * Static helpers that build an explicit Intent for a screen and launch it from the calling
 * Activity, adding the extras that screen reads. Most take a request code from the caller and use
 * startActivityForResult, so the caller's onActivityResult can tell the results apart; showChannel
 * and startPlayback use the fixed codes 7 and 6 instead. Home and splash navigation finish the
 * caller, which removes it from the back stack. startPlayback branches: in picture-in-picture mode
 * it passes the channel through the application object and a local broadcast instead of opening a
 * new screen.
 */
package com.synerex.iptv.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.synerex.iptv.R;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.GsonUtils;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.AccountActivity;
import com.synerex.iptv.view.CastPlayerActivity;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.CoolActivity;
import com.synerex.iptv.view.FilePickerActivity;
import com.synerex.iptv.view.LocalActivity;
import com.synerex.iptv.view.LoginActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.PlaybackActivity;
import com.synerex.iptv.view.RegisterActivity;
import com.synerex.iptv.view.RemoteActivity;
import com.synerex.iptv.view.SaveStreamActivity;
import com.synerex.iptv.view.SplashActivity;
import com.synerex.iptv.view.TestActivity;
import com.synerex.mdcdialog.MDCDialog;

import np.NPFog;

public class ActivityNavigation {
    /**
     * CLEAR_TOP removes any activities stacked above an existing MainActivity in the task. The
     * deepLink extra is added only when it is non-null, so otherwise the receiver finds no key at
     * all. The caller is finished after the start.
     */
    public static void showHomeActivity(Activity activity, String deepLink) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (deepLink != null) {
            intent.putExtra("deepLink", deepLink);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showCreatePlaylist(Activity activity, int req) {
        Intent intent = new Intent(activity, LocalActivity.class);
        activity.startActivityForResult(intent, req);
    }


    public static void showAddInternetPlaylist(Activity activity, int req) {
        Intent intent = new Intent(activity, RemoteActivity.class);
        activity.startActivityForResult(intent, req);
    }

    /**
     * The "type" extra is always sent, but "file_path" is only sent when a start path is given, so
     * the picker sees no such key when pathToOpen is null.
     */
    public static void openFilePicker(Activity activity, int req, String pathToOpen, int type) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("type", type);
        if (pathToOpen != null) {
            intent.putExtra("file_path", pathToOpen);
        }
        activity.startActivityForResult(intent, req);
    }

    public static void showAddLocalPlaylist(Activity activity, int req) {
        Intent intent = new Intent(activity, CoolActivity.class);
        activity.startActivityForResult(intent, req);
    }

    public static void showAcount(Activity activity, int req) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivityForResult(intent, req);
    }

    /**
     * The request code is fixed at 7 for every caller. forceReload is sent as the int 1 only when
     * it is requested, so the receiver has to test whether the key is present rather than read a
     * false value.
     */
    public static void showChannel(Activity activity, int channelId, boolean isForceReload) {
        Intent intent = new Intent(activity, ChannelActivity.class);
        intent.putExtra("id", channelId);
        if (isForceReload) {
            intent.putExtra("forceReload", 1);
        }

        activity.startActivityForResult(intent, 7);
    }

    public static void showLogin(Activity activity, int req) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, req);
    }

    /**
     * Started without a result, unlike showLogin, so the caller gets no callback when registration
     * ends.
     */
    public static void showRegister(Activity activity, int type) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("registerType", type);
        activity.startActivity(intent);
    }

    /**
     * name is optional, while url and the isplayed flag are always put, even when url is null.
     */
    public static void showSaveStream(Activity activity, int req, String name, String url, boolean bPlayed) {
        Intent intent = new Intent(activity, SaveStreamActivity.class);
        intent.putExtra("url", url);
        if (name != null) {
            intent.putExtra("name", name);
        }
        intent.putExtra("isplayed", bPlayed);
        activity.startActivityForResult(intent, req);
    }

    /**
     * There are three outcomes: in PIP mode, a local broadcast; with no network, an error dialog
     * and nothing more; otherwise PlaybackActivity with request code 6. In both playing paths a
     * channel whose id is "-1" is never added to the recent list.
     */
    public static void startPlayback(Activity activity, Channel channel) {
        // The channel is stored on the shared application object before the broadcast, because the
        // "play_new_channel" intent carries no extras and receivers must read the channel from
        // there. This branch also skips the connectivity check.
        if (MainApplication.getInstant().bPIP) {
            MainApplication.getInstant().channel = channel;
            Intent intent = new Intent("play_new_channel");
            if (!channel.getId().equals("-1")) {
                Channel.addRecentChannel(channel);
            }
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }

        // The dialog has only an OK button with no listener, so dismissing it leaves the user on
        // the current screen with nothing started.
        if (!Tools.checkInternetConnection(activity)) {
            MDCDialog dialog = new MDCDialog(activity, 5);
            dialog.setTitle("Error");
            View v = View.inflate(activity, R.layout.message_dialog, null);
            TextView txt = v.findViewById(NPFog.d(2107528777));
            txt.setText(activity.getResources().getString(NPFog.d(2105955359)));
            dialog.setView(v);
            dialog.setPositiveButton("OK", null);
            dialog.show();

            return;
        }

        Intent intent = new Intent(activity, PlaybackActivity.class);
        // The Channel is passed directly as an extra, which Intent.putExtra only accepts for
        // Parcelable or Serializable values.
        intent.putExtra("channel", channel);

        if (!channel.getId().equals("-1")) {
            Channel.addRecentChannel(channel);
        }

        activity.startActivityForResult(intent, 6);
    }

    public static void showCastPlayer(Activity activity, Channel channel) {
        Intent intent = new Intent(activity, CastPlayerActivity.class);
        // The cast screen receives the channel as a Gson JSON string under "PlayingItem" rather
        // than as an object extra, so it has to parse it back into a Channel.
        String channelString = GsonUtils.instant().toJson(channel, Channel.class);
        intent.putExtra("PlayingItem", channelString);
        activity.startActivity(intent);
    }

    public static void showSplash(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void test(Activity activity) {
        Intent intent = new Intent(activity, TestActivity.class);
        activity.startActivity(intent);
    }
}
