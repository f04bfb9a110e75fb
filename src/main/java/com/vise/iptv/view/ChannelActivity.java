/*
 * Hosts a ChannelFragment taken from the layout and routes touch events, back presses, activity
 * results and playlist updates to it. pickDirectory stores a path and asks for read access to
 * external storage. When the base class reports the grant, onPermissionsGranted opens the file
 * picker with request code 5, and onActivityResult hands the chosen path to the fragment's create
 * dialog. The fragment field is set in onCreate, so the other methods need onCreate to have run
 * first.
 */
package com.vise.iptv.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.iptvplayer.android.R;
import com.vise.ads.AdsManager;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.baseview.MainBasesActivity;
import com.vise.iptv.view.fragment.ChannelFragment;
import com.vise.mdcdialog.MDCDialog;

import np.NPFog;

public class ChannelActivity extends MainBasesActivity {

    private static final int REQUEST_PICK_DIRECTORY = NPFog.d(43472138);
    private static final int MY_REQUEST_READ_EXTERNAL = NPFog.d(43472224);
    ChannelFragment fragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment may return a replacement event, which is then dispatched instead of the
        // original; null lets the original event pass through unchanged.
        MotionEvent handled = fragment.dispatchTouchEvent(ev);
        if (handled != null) {
            return super.dispatchTouchEvent(handled);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void notifyUpdate() {
        fragment.notifyChange();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: code 6 shows an interstitial, and code 5 carries
        // the path from the picker opened in onPermissionsGranted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    AdsManager.getInstant().showInterstitial(this);
                    break;
                case 5:
                    if (data.hasExtra("file_path")) {
                        String path = data.getStringExtra("file_path");
                        fragment.setCreateDialogPath(path);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: an open showcase is hidden first, then an active
        // selection is cancelled, and only after that does the screen close.
        if (fragment != null && fragment.showcaseView != null && fragment.showcaseView.isShowing()) {
            fragment.showcaseView.hide();
        } else if (fragment.isSelecting()) {
            fragment.cancelSelectionMode();
        } else {
            Intent intent = new Intent();
            // The stored view type under key "1" defaults to 11. If the fragment's type differs
            // (stored 11, fragment 12), the result carries changeView=1 so the caller knows the
            // view type changed.
            int viewType = (Integer) Tools.getSharedPreferences(MainApplication.getContext(),
                    "1", Integer.valueOf(11));
            if (fragment.getViewType() != viewType) {
                intent.putExtra("changeView", 1);
            }
            // When askToSave is 1, the save dialog receives the prepared intent and controls how
            // the screen closes. Otherwise the result is set before super.onBackPressed so the
            // caller receives it.
            if (fragment.askToSave == 1) {
                fragment.showSaveDialog(intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331886));
        fragment = (ChannelFragment) getFragmentManager().findFragmentById(R.id.rootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Each grant opens the picker at currentPath with request code 5, which sends the picked
        // path back through onActivityResult.
        ActivityNavigation.openFilePicker(this, 5, currentPath, 0);
    }

    public void pickDirectory(String path) {
        // The path is stored before the permission request because onPermissionsGranted reads
        // currentPath only after the grant.
        this.currentPath = path;
        super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                R.string.need_permission, 111);
    }

    public void showLoginConfirm(String confirm, String message) {
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle(confirm);
        View dialogLayout = View.inflate(this, R.layout.message_dialog, null);
        TextView textView = dialogLayout.findViewById(NPFog.d(2107528777));
        // A null message falls back to a string resource, so the dialog never shows empty text.
        String msg = message != null ? message : getResources().getString(NPFog.d(2105955372));
        textView.setText(msg);
        dialog.setView(dialogLayout);
        dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView clicked) {
                // The login screen is opened with request code 3, which onActivityResult treats as
                // the default case.
                ActivityNavigation.showLogin(ChannelActivity.this, 3);
            }
        });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
    }

    public void showShowcase(final View view) {
        if (fragment == null || !fragment.bShowcase) {
            return;
        }
        // The showcase is built after a 500 ms delay on this thread's looper. bShowcase is cleared
        // only inside run, so calls made within that window each schedule a showcase.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowcaseView showcaseView = new ShowcaseView.Builder(ChannelActivity.this)
                        .setStyle(R.style.CustomShowcaseTheme2)
                        .setTarget(new ViewTarget(view))
                        .build();
                showcaseView.forceTextPosition(1);
                showcaseView.setHideOnTouchOutside(true);
                showcaseView.setButtonText("Got It");
                showcaseView.setContentText(getString(NPFog.d(2105955381)));
                showcaseView.setContentTitle(getString(NPFog.d(2105955380)));
                fragment.bShowcase = false;
            }
        }, 500);
    }

    public void updatePlaylist(Playlist playlist, boolean isAdd) {
        // A new Playlist built from the argument goes to the UI. The argument itself is added to
        // the local playlists only when its type is 0 and isAdd is true.
        Playlist plist = new Playlist(playlist);

        if (playlist.getType() == 0 && isAdd) {
            Playlist.addLocalPlaylist(playlist);
        }
        this.fragment.updateUI(plist);
    }
}
