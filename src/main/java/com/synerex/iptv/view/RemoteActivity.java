/*
 * Lets the user enter a playlist name and URL and returns them to the calling activity as a
 * result. importFile rejects an empty URL, or a URL already present in Playlist.playlists, by
 * showing a message instead. Otherwise it puts the name and URL under EXTRA_M3U_NAME and
 * EXTRA_M3U_URL, sets RESULT_OK and finishes. The sample link fills both fields and then goes
 * through the same checks.
 */
package com.synerex.iptv.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.mdcdialog.MDCDialog;

public class RemoteActivity extends AppCompatActivity {
    /**
     * Keys of the result extras under which the caller reads the name and the URL.
     */
    public final static String EXTRA_M3U_NAME = "m3u_name";
    public final static String EXTRA_M3U_URL = "m3u_url";

    @Bind(R.id.edt_name)
    EditText edtName;

    @Bind(R.id.edt_url)
    EditText edtUrl;

    @Bind(R.id.btn_close)
    ImageView btnClose;

    @Bind(R.id.btn_download)
    LinearLayout btnDownload;

    @Bind(R.id.ll_image)
    RelativeLayout rl_image;

    @Bind(R.id.tv_sample_text)
    TextView tvSampleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        ButterKnife.bind(this);
        // From Lollipop on, pads the header by the status bar height so its content starts below
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        }
    }

    @OnClick(R.id.btn_close)
    public void closeRemote() {
        finish();
    }

    @OnClick(R.id.btn_download)
    public void importFile() {
        // Only the URL is required; an empty name is returned as an empty string.
        if (edtUrl.getText().toString().isEmpty()) {
            Toast.show(this, R.string.please_enter_url, 1);
            return;
        }
        String name = edtName.getText().toString();
        String url = edtUrl.getText().toString();
        // Compares the URL as an exact string with each saved playlist's path. The first match
        // stops the import and names that playlist; for example, importing the sample URL again
        // after it was saved shows the already-added dialog.
        for (Playlist playlist : Playlist.playlists) {
            if (playlist.getPath().equals(url)) {
                showExistDialog(playlist.getName());
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_M3U_NAME, name);
        intent.putExtra(EXTRA_M3U_URL, url);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.tv_sample_text)
    public void addSampleText() {
        edtName.setText("Sample");
        edtUrl.setText(Constants.URL_SAMPLE_PLAYLIST);
        // Goes through importFile, so if the sample playlist is already saved the user sees the
        // exists dialog and no duplicate is returned.
        importFile();
    }

    /**
     * The message is the already_added_url_with text followed by the playlist name in quotes; OK
     * only closes the dialog.
     */
    public void showExistDialog(String name) {
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Add URL");
        View view = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(getResources().getString(R.string.already_added_url_with) + " \"" + name + "\"");
        dialog.setView(view);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }
}
