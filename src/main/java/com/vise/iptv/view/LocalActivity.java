/*
 * Lets the user name a playlist and choose an M3U file, then returns both to the caller as the
 * activity result. pickFile asks for permission to read storage, and once it is granted the base
 * class callback opens a file picker with request code 1. onActivityResult puts the chosen path
 * into tvUrl and moves currentPath to that file's directory. importFile packs the name and path
 * into extras and finishes.
 */
package com.vise.iptv.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iptvplayer.android.R;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.baseview.MainBasesActivity;

import np.NPFog;

/**
 * Screen for importing a local M3U playlist file.
 */
public class LocalActivity extends MainBasesActivity {

    /**
     * Extra keys the caller reads from the result intent built by importFile.
     */
    public static final String EXTRA_M3U_NAME = "m3u_file_name";
    public static final String EXTRA_M3U_URL = "m3u_file_path";

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.spin_encoding)
    Spinner spinEncoding;
    @BindView(R.id.btn_import)
    LinearLayout btnImport;
    @BindView(R.id.ll_pickfile)
    LinearLayout llPickfile;
    @BindView(R.id.tv_url)
    TextView tvUrl;
    @BindView(R.id.ll_image)
    RelativeLayout rl_image;

    @OnClick(R.id.btn_close)
    public void closeRemote()
    {
        finish();
    }

    @OnClick(R.id.btn_import)
    public void importFile()
    {
        // An empty name stops the import with a message and leaves the screen open.
        if(edtName.getText().toString().equals("")) {
            Toast.show(this, R.string.enter_playlist_name, 1);
            return;
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_M3U_NAME, edtName.getText().toString());
        // When no file has been picked, the hint is returned as the path instead; onCreate sets
        // that hint to currentPath.
        CharSequence path = tvUrl.getText().equals("")? tvUrl.getHint() : tvUrl.getText();
        resultIntent.putExtra(EXTRA_M3U_URL, path.toString());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @OnClick(R.id.ll_pickfile)
    public void pickFile()
    {
        this.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.need_permission, 1);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        ActivityNavigation.openFilePicker(this, 1, currentPath, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with request code 1 and RESULT_OK are handled. An empty file_path
        // leaves both the field and currentPath unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data.hasExtra("file_path")) {
                String m3uFilePath = data.getStringExtra("file_path");
                if (!"".equals(m3uFilePath)) {
                    tvUrl.setText(m3uFilePath);
                    // Keeps the picked file's directory so the next picker opens there.
                    currentPath = Tools.getDirectoryFromPath(m3uFilePath);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331883));
        ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the image area below the status bar.
        rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        tvUrl.setHint(currentPath);
        String[] items = getResources().getStringArray(R.array.spiner_encoding);
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_expandable_list_item_1, items);
        spinEncoding.setAdapter(itemsAdapter);
    }


}
