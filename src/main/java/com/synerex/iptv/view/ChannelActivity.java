/*
 * Hosts a ChannelFragment taken from the layout and passes activity-level events to it: touch
 * dispatch, back presses, picker results and playlist updates. Choosing a directory takes two
 * steps. pickDirectory stores the path in the inherited currentPath and asks for read-storage
 * permission. onPermissionsGranted then opens the file picker under REQUEST_PICK_DIRECTORY, and
 * onActivityResult hands the chosen path back to the fragment. A back press first dismisses a
 * showcase, then a selection, and only after that returns a result to the caller, possibly after a
 * save prompt.
 */
package com.synerex.iptv.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.synerex.ads.AdsManager;
import com.synerex.iptv.R;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.baseview.MainBasesActivity;
import com.synerex.iptv.view.fragment.ChannelFragment;
import com.synerex.mdcdialog.MDCDialog;

public class ChannelActivity extends MainBasesActivity {

    /**
     * Request code used both to launch the picker in onPermissionsGranted and to match the result
     * in onActivityResult, so the two uses must stay equal.
     */
    private static final int REQUEST_PICK_DIRECTORY = 5;
    private static final int MY_REQUEST_READ_EXTERNAL = 111;
    ChannelFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        // The fragment comes from the layout rather than being created here, so the methods below
        // rely on R.id.rootView holding a ChannelFragment.
        fragment = (ChannelFragment) getFragmentManager().findFragmentById(R.id.rootView);


    }

    @Override
    public void onPermissionsGranted(int request) {

        ActivityNavigation.openFilePicker(this, REQUEST_PICK_DIRECTORY, currentPath, 0);

    }

    public void updatePlaylist(Playlist playlist, boolean isAdd) {

        // The fragment receives a copy built from the argument, while the local playlist list
        // receives the argument itself.
        Playlist newPlaylist = new Playlist(playlist);
        // Only playlists of type 0 that are being added are stored locally; other calls just
        // refresh the fragment's UI.
        if (playlist.getType() == 0 && isAdd) {
            Playlist.addLocalPlaylist(playlist);
        }

        fragment.updateUI(newPlaylist);
    }

    public void notifyUpdate() {

        fragment.notifyChange();
    }

    public void pickDirectory(String currentPath) {
        this.currentPath = currentPath;
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

        super.requestAppPermissions(permissions, R.string.need_permission, MY_REQUEST_READ_EXTERNAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_DIRECTORY:
                if (data.hasExtra("file_path")) {
                    String selectedPath = data.getStringExtra("file_path");
                    fragment.setCreateDialogPath(selectedPath);


                }
                break;
            case 6:
                AdsManager.getInstant().showInterstitial(this);

        }

    }

    public void showShowcase(final View v) {
        if (fragment == null)
            return;

        // bShowcase is cleared once the hint is built, so later calls for the same fragment return
        // here.
        if (!fragment.bShowcase) {
            return;
        }

        // The Runnable runs on this Handler's looper 500 ms after the call, and it is then that
        // the showcase is attached to v.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                ShowcaseView showcase = new ShowcaseView.Builder(ChannelActivity.this)
                        .setStyle(R.style.CustomShowcaseTheme2)
                        .setTarget(new ViewTarget(v))
                        .build();
                showcase.forceTextPosition(1);
                showcase.setHideOnTouchOutside(true);
                showcase.setButtonText("Got It");
                showcase.setContentText(getString(R.string.showcase_channel_preview_text));
                showcase.setContentTitle(getString(R.string.showcase_channel_preview_title));
                fragment.bShowcase = false;
            }
        }, 500);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MotionEvent e = null;
        // The fragment may return a different event to dispatch; a null return lets the original
        // event go through unchanged.
        if ((e = fragment.dispatchTouchEvent(ev)) != null) {
            return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(ev);


    }

    @Override
    public void onBackPressed() {
        // An open showcase is hidden first, then an active selection is cancelled. Either one
        // consumes the press without leaving the screen.
        if (fragment != null && fragment.showcaseView != null && fragment.showcaseView.isShowing()) {
            fragment.showcaseView.hide();
            return;
        } else if (fragment.isSelecting()) {
            fragment.cancelSelectionMode();
            return;
        } else {
            Intent intent = new Intent();
            // The stored view mode is compared with the fragment's current one. When they differ,
            // the caller is told through the changeView extra.
            int currentMode = ((Integer) Tools.getSharedPreferences(MainApplication.getContext(), "1", 11)).intValue();
            if (fragment.getViewType() != currentMode) {
                intent.putExtra("changeView", 1);
            }

            // When askToSave is 1, the fragment's save dialog takes the prepared intent and
            // handles leaving. Otherwise the result is set and the activity closes at once.
            if (fragment.askToSave == 1) {
                fragment.showSaveDialog(intent);
            } else {
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            }
        }
    }


    public void showLoginConfirm(String title, String message) {
        final MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle(title);

        View vMessage = View.inflate(this, R.layout.message_dialog, null);
        TextView tvMessage = (TextView) vMessage.findViewById(R.id.tv_message);
        // A null message falls back to the please_login string.
        tvMessage.setText(message == null ? getResources().getString(R.string.please_login) : message);

        dialog.setView(vMessage);
        dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog d, TextView btnPos) {
                // The login screen is started under request code 3.
                ActivityNavigation.showLogin(ChannelActivity.this, 3);
            }
        });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();

    }
}
