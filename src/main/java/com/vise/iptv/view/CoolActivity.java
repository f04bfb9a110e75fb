/*
 * Screen for importing a playlist file. The user picks a file through a permission-gated picker;
 * the chosen path fills the URL field and, if the name is blank, the name field too. Import then
 * returns the name and path to the caller as result extras. ButterKnife binds the views in
 * onCreate and routes clicks to closeRemote, importFile and pickFile.
 */
package com.vise.iptv.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.iptvplayer.android.R;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.baseview.MainBasesActivity;
import com.vise.mdcdialog.MDCDialog;

import np.NPFog;

public class CoolActivity extends MainBasesActivity {

    @BindView(R.id.ll_image)
    RelativeLayout rl_image;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_url)
    TextView edtUrl;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_import)
    LinearLayout btnImport;
    @BindView(R.id.iv_pick_file)
    ImageView ivPickfile;
    @BindView(R.id.ll_pickfile)
    LinearLayout llPickfile;
    ShowcaseView showcase;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker opened in onPermissionsGranted. A name the user
        // already typed is kept; only an empty name is derived from the path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data.hasExtra("file_path")) {
                        String path = data.getStringExtra("file_path");
                        edtUrl.setText(path);
                        if (edtName.getText().toString().equals("")) {
                            edtName.setText(Tools.getNameFromPath(path));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331885));
        ButterKnife.bind(this);
        // Top padding equal to the status bar height pushes the header content below the status
        // bar.
        rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
    }

    @OnClick(R.id.btn_close)
    public void closeRemote() {
        finish();
    }

    @OnClick(R.id.btn_import)
    public void importFile() {
        // With no path chosen, a toast is shown and no result is set.
        if (edtUrl.getText().toString().isEmpty()) {
            Toast.show(this, R.string.please_select_file, 1);
        } else {
            String title = edtName.getText().toString();
            String path = edtUrl.getText().toString();

            // Duplicates are found by exact string equality of paths. The first match shows a
            // dialog and returns without setting a result, so the screen stays open.
            for (Playlist playlist : Playlist.getLocalPlaylists()) {
                if (playlist.getPath().equals(path)) {
                    showExistDialog(playlist.getName());
                    return;
                }
            }

            Intent intent = new Intent();

            // The caller reads the name and path from these two extra keys.
            intent.putExtra("m3u_file_name", title);
            intent.putExtra("m3u_file_path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Opens the picker at currentPath with request code 1, the code onActivityResult handles.
        ActivityNavigation.openFilePicker(this, 1, currentPath, 1);
    }

    public void showExistDialog(String name) {
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Add File");
        View dialogLayout = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView textView = dialogLayout.findViewById(NPFog.d(2107528777));
        // The message is the resource text followed by the name in quotes, for example the name My
        // List appears as "My List".
        String msg = getResources().getString(NPFog.d(2105955643)) + " \"" + name + "\"";
        textView.setText(msg);
        dialog.setView(dialogLayout);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }

    @OnClick(R.id.ll_pickfile)
    public void pickFile() {
        // currentPath is not set here, so the picker opens at whatever path the base class already
        // holds.
        super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                R.string.need_permission, 1);
    }
}
