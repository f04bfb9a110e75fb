/*
 * Screen for importing a local playlist: the user names it and picks a file, and the name and path
 * go back to the caller as the activity result. Picking a file first asks for storage read
 * permission. onPermissionsGranted then opens the file picker with request code 1, and
 * onActivityResult shows the chosen path and keeps its folder in the inherited currentPath.
 * importFile checks the name and hands back both values under EXTRA_M3U_NAME and EXTRA_M3U_URL.
 */
package com.synerex.iptv.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.baseview.MainBasesActivity;

public class LocalActivity extends MainBasesActivity {

    public static final String EXTRA_M3U_NAME = "m3u_file_name";
    public static final String EXTRA_M3U_URL = "m3u_file_path";
    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.btn_close)
    ImageView btnClose;
    @Bind(R.id.spin_encoding)
    Spinner spinEncoding;
    @Bind(R.id.btn_import)
    LinearLayout btnImport;
    @Bind(R.id.ll_pickfile)
    LinearLayout llPickfile;
    @Bind(R.id.tv_url)
    TextView tvUrl;
    @Bind(R.id.ll_image)
    RelativeLayout rl_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the image area is padded down by the status bar height.
            rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        }
        // The hint shows the current folder until a file has been picked.
        tvUrl.setHint(currentPath);
        String[] item = getResources().getStringArray(R.array.spiner_encoding);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, item);
        spinEncoding.setAdapter(adapter);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Request code 1 must match the check in onActivityResult, or the picked path is ignored.
        ActivityNavigation.openFilePicker(this, 1, currentPath, 0);
    }

    @OnClick(R.id.ll_pickfile)
    public void pickFile() {
        super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.need_permission, 1);
    }

    @OnClick(R.id.btn_close)
    public void closeRemote() {
        finish();
    }

    @OnClick(R.id.btn_import)
    public void importFile() {
        // An empty name blocks the import with a toast, and the screen stays open.
        if (edtName.getText().toString().equals("")) {
            Toast.show(this, R.string.enter_playlist_name, 1);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_M3U_NAME, edtName.getText().toString());
            data.putExtra(EXTRA_M3U_URL, tvUrl.getText().equals("") ? tvUrl.getHint().toString() : tvUrl.getText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for request code 1 that carries a "file_path" extra is used; an
        // empty path leaves the field and the folder unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data.hasExtra("file_path")) {
            String path = data.getStringExtra("file_path");
            if (!"".equals(path)) {
                tvUrl.setText(path);
                // This folder is what the next openFilePicker call receives as its starting path.
                currentPath = Tools.getDirectoryFromPath(path);
            }
        }

    }
}
