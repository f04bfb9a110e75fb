/*
 * Collects a playlist name and a remote URL and returns them to the caller as a RESULT_OK intent,
 * unless the URL is empty or already used as the path of a loaded playlist. The sample link fills
 * both fields and submits at once. The close button finishes without setting a result.
 */
package com.vise.iptv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iptvplayer.android.R;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.mdcdialog.MDCDialog;

import np.NPFog;

public class RemoteActivity extends AppCompatActivity {
	
	@BindView(R.id.edt_name) EditText edtName;
	@BindView(R.id.edt_url) EditText edtUrl;
	@BindView(R.id.btn_close) ImageView btnClose;
	@BindView(R.id.btn_download) LinearLayout btnDownload;
	@BindView(R.id.ll_image) RelativeLayout rl_image;
	@BindView(R.id.tv_sample_text) TextView tvSampleText;


	/**
	 * Keys of the result extras read by the activity that started this one for a result.
	 */
	public static final String EXTRA_M3U_URL = "m3u_url";
	public static final String EXTRA_M3U_NAME = "m3u_name";

	
	@OnClick(R.id.tv_sample_text)
	public void addSampleText(){
		edtName.setText("Sample");
		edtUrl.setText(Constants.URL_SAMPLE_PLAYLIST);
		importFile();
	}

	@OnClick(R.id.btn_close)
	public void closeRemote(){
		finish();
	}
	
	@OnClick(R.id.btn_download)
	public void importFile() {
		// Only the URL is required; an empty name is passed back as an empty string.
		if (edtUrl.getText().toString().isEmpty()) {
			Toast.show(this,  R.string.please_enter_url, 1);
		}else {
			String name = edtName.getText().toString();
            String url = edtUrl.getText().toString();
			// Compares the URL with every path in Playlist.playlists by exact string equality, so
			// a URL that differs only in case or by a trailing slash counts as new. On a match the
			// dialog names the existing playlist and no result is set.
			for(Playlist playlist : Playlist.playlists){
			    if (playlist.getPath().equals(url)) {
                    showExistDialog(playlist.getName());
                    return;
                }
            }
			Intent intent = new Intent();
			intent.putExtra(EXTRA_M3U_NAME, name);
			intent.putExtra(EXTRA_M3U_URL, url);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NPFog.d(2107331877));
		ButterKnife.bind(this);

		// Adds top padding equal to the status bar height so the image area starts below the
		// status bar.
		rl_image.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
	}

	public void showExistDialog(String playlistName) {
		MDCDialog dialog = new MDCDialog(this, 5);
		dialog.setTitle("Add URL");
		View layout = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
		((TextView) layout.findViewById(NPFog.d(2107528777))).setText(getResources().getString(NPFog.d(2105955644)) + " \"" + playlistName + "\"");
		dialog.setView(layout);
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}


}
