/*
 * Shows a form for naming a local playlist file and returns the name and path to the caller.
 * Tapping the pick row asks for read-storage permission with request code 1. onPermissionsGranted
 * then opens the file picker under code 1, and onActivityResult fills the path field, plus a name
 * taken from the path when the name field is blank. importFile rejects an empty path, or one
 * already among the local playlists, before it sets the result and finishes.
 */
package com.synerex.iptv.view;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.synerex.iptv.R;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.baseview.MainBasesActivity;
import com.synerex.mdcdialog.MDCDialog;

public class CoolActivity extends MainBasesActivity {

    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.edt_url)
    TextView edtUrl;
    @Bind(R.id.btn_close)
    ImageView btnClose;
    @Bind(R.id.btn_import)
    LinearLayout btnImport;
    @Bind(R.id.ll_image)
    RelativeLayout rl_image;
    @Bind(R.id.iv_pick_file)
    ImageView ivPickfile;
    @Bind(R.id.ll_pickfile)
    LinearLayout llPickfile;
    ShowcaseView showcase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool);
        ButterKnife.bind(this);

        // On API 21 and later the header is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 21) {
            rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void onPermissionsGranted(int request) {
        // Request code 1 must match the check in onActivityResult. currentPath is the inherited
        // field and is not set in this class.
        ActivityNavigation.openFilePicker(this, 1, currentPath, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                if (data.hasExtra("file_path")) {
                    String selectedPath = data.getStringExtra("file_path");
                    edtUrl.setText(selectedPath);
                    // A name the user has typed is kept; only an empty name is replaced.
                    if (edtName.getText().toString().equals("")) {
                        edtName.setText(Tools.getNameFromPath(selectedPath));
                    }

                }

            }

        }
    }




    @OnClick(R.id.btn_import)
    public void importFile() {
        if (edtUrl.getText().toString().equals("")) {
            Toast.show(this, R.string.please_select_file, 1);
        } else {
            String name = edtName.getText().toString();
            String path = edtUrl.getText().toString();
            // Duplicates are found by exact string equality of the path, and the first match stops
            // the import.
            for (Playlist playlist : Playlist.getLocalPlaylists()) {
                if (playlist.getPath().equals(path)) {
                    showExistDialog(playlist.getName());
                    return;
                }

            }

            Intent resultIntent = new Intent();
            // The caller reads the result from the m3u_file_name and m3u_file_path extras.
            resultIntent.putExtra("m3u_file_name", name);
            resultIntent.putExtra("m3u_file_path", path);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @OnClick(R.id.btn_close)
    public void closeRemote() {
        finish();
    }

    @OnClick(R.id.ll_pickfile)
    public void pickFile() {
        super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.need_permission, 1);

    }

    public void showExistDialog(String name){
        final MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Add File");

        View vMessage = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView tvMessage = (TextView) vMessage.findViewById(R.id.tv_message);
        // The message quotes the name of the playlist that already uses this path.
        tvMessage.setText( getResources().getString(R.string.already_added_with)+" \""+name+"\"");

        dialog.setView(vMessage);
        dialog.setPositiveButton("OK", null);
        dialog.show();

    }
}
