/*
 * Lets the user keep a stream URL passed in the launching intent, either by adding it as a named
 * channel to one of the local playlists or by handing it back without a playlist. onCreate fills
 * the form from the intent extras and sends every control's clicks to onClick. setupUI picks the
 * visible controls and labels from whether local playlists exist and from the "isplayed" extra.
 * The playlist picker stores its choice in playlistSaved, which the category picker and the
 * save-and-play path both read. Results reach the caller through MainActivity.unsavedChannel
 * together with RESULT_OK.
 */
package com.synerex.iptv.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Category;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.EqualSpacingItemDecoration;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.layout.CreatePlaylistDialog;
import com.synerex.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Save unsaved Stream
 */
public class SaveStreamActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.et_name)
    EditText etName;

    @Bind(R.id.et_url)
    EditText etUrl;

    @Bind(R.id.et_playlist)
    EditText etPlaylist;

    @Bind(R.id.et_category)
    EditText etCategory;

    @Bind(R.id.btn_save)
    Button btnSave;

    @Bind(R.id.btn_play_save)
    Button btnPlaySave;

    @Bind(R.id.img_category_more)
    ImageView imgCategoryMore;

    @Bind(R.id.linearLayout1)
    LinearLayout linearLayout1;

    @Bind(R.id.tv_no_playlist)
    TextView tvNoPlaylist;

    /**
     * Holds the playlist chosen in the playlist picker and is null until the user picks one; the
     * category picker refuses to open while it is null.
     */
    Playlist playlistSaved;

    @Bind(R.id.iv_back)
    ImageView ivBack;

    /**
     * Set from the "isplayed" intent extra. When true, the plain save button is hidden, the
     * combined button reads "Save", and the save-and-play path sets no RESULT_OK.
     */
    boolean justSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_stream);
        ButterKnife.bind(this);

        // The url extra may be absent; the URL field is then left as it is, but both save paths
        // still check it later.
        String url = getIntent().getStringExtra("url");

        if (getIntent().hasExtra("name")) {
            String name = getIntent().getStringExtra("name");
            etName.setText(name);
        }

        justSave = getIntent().getBooleanExtra("isplayed", false);

        if (url!= null) {
            etUrl.setText(url);
        }

        ivBack.setOnClickListener(this);
        btnPlaySave.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etPlaylist.setOnClickListener(this);
        imgCategoryMore.setOnClickListener(this);

        // setupUI runs after the listeners are set, and the create-playlist dialog calls it again
        // once it finishes, which refreshes the layout.
        setupUI();

    }

    /**
     * With no local playlists, the playlist and category form is hidden, a notice is shown and the
     * combined button becomes a create-playlist button. Otherwise its label depends on justSave;
     * for example, justSave false with two playlists gives the visible form and "Save and Play".
     */
    public void setupUI() {
        if (justSave) {
            btnSave.setVisibility(View.GONE);
        }
        if (Playlist.getLocalPlaylists().size() == 0) {  //no playlist
            linearLayout1.setVisibility(View.GONE);
            tvNoPlaylist.setVisibility(View.VISIBLE);
            btnPlaySave.setText("Create New Playlist");
        } else {
            linearLayout1.setVisibility(View.VISIBLE);
            tvNoPlaylist.setVisibility(View.GONE);
            if (!justSave) {
                btnPlaySave.setText("Save and Play");
            } else {
                btnPlaySave.setText("Save");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A dialog is built on every click, but only the playlist and category pickers show it;
        // their item listeners capture it so they can dismiss it.
        final MDCDialog dialog = new MDCDialog(this, 1);
        String url = etUrl.getText().toString();
        switch (view.getId()) {
            case R.id.btn_play_save:
                // While no local playlists exist, this button creates one instead of saving. When
                // the dialog finishes, setupUI reads the playlists again, so the next click saves.
                if (Playlist.getLocalPlaylists().size() == 0) { // create new playlist
                    CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(this,
                            null, new MainActivity.Delegate() {
                        @Override
                        public void onFinish(Object... params) {
                            SaveStreamActivity.this.setupUI();
                        }
                    });
                    createPlaylistDialog.show();
                    break;
                }
                /* save and play */

                if (!url.contains("://")) {
                    // Reached for any URL without a scheme separator, such as a plain
                    // "stream.m3u8"; the form stays open for correction.
                    Toast.show(this, "URL not avaiable! Please check again.", 1);
                    return;
                }
                // Name, URL and playlist must all be non-empty. The category may be blank and is
                // then stored as an empty group.
                if (etName.getText().toString().equals("") || etUrl.getText().toString().equals("")
                        || etPlaylist.getText().toString().equals("")) {
                    Toast.show(this, "Please fill all", 1);
                } else { /* check existed */
                    // The id is computed from the URL alone through Tools.md5.
                    Channel channel = new Channel();
                    channel.setId(Tools.md5(url))
                            .setUrl(url)
                            .setPlaylistId(playlistSaved.getId())
                            .setName(etName.getText().toString())
                            .setGroup(etCategory.getText().toString())
                            .setLastUpdate("");
                    // The playlist is looked up again by the chosen id. The file is written only
                    // when its channel list does not already contain this channel under Channel's
                    // equality; a channel that is already present skips the write but still
                    // reaches the result and finish below.
                    Playlist playlist = Playlist.getPlaylistById(playlistSaved.getId());
                    if (!playlist.getChannelList().contains(channel)) {
                        /* save to file */
                        Object[] object = FileManager.addChanneltoPlaylist(this, playlist, channel);
                        // A null result ends the click with the screen still open and no message.
                        if (object == null)
                            return;
                        // Slot 0 carries an error message, which is shown in a dialog while the
                        // screen stays open. Otherwise a String in slot 1 becomes the second
                        // argument to PlaylistManager.uploadContent.
                        if (object[0] != null) {
                            MDCDialog dialog1 = new MDCDialog(this, 5);
                            dialog1.setTitle("Error");
                            View messageView = View.inflate(this, R.layout.message_dialog, null);
                            TextView textView = (TextView) messageView.findViewById(R.id.tv_message);
                            textView.setText((String) object[0]);
                            dialog1.setView(messageView);
                            dialog1.setPositiveButton("OK", null);
                            dialog1.show();
                            return;
                        } else if (object[1] instanceof String) {
                            /* upload to sv if user was login */
                            User user = LoginManager.instant().getUser();
                            // Nothing is uploaded without a logged-in user. The upload callback
                            // only writes a log line, and the code below finishes without waiting
                            // for it.
                            if (user != null) {
                                PlaylistManager.uploadContent(playlist, (String)object[1], user, new MainActivity.Delegate() {
                                    @Override
                                    public void onFinish(Object... params) {
                                        Log.w("Uploaded!");
                                    }
                                });
                            }
                        }
                    }
                    // The caller reads the new channel from MainActivity.unsavedChannel after
                    // RESULT_OK. With justSave true no result is set here, so the activity's
                    // default canceled result applies.
                    if (!justSave) {
                        MainActivity.unsavedChannel = channel;
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    Toast.show(this, "Channel Added", 1);
                    finish();
                }
                break;
            case R.id.btn_save:
                /* save without play */

                if (!url.contains("://")) {
                    Toast.show(this, "URL not avaiable! Please check again.", 1);
                    return;
                }
                {
                    // A plain save builds a channel tied to no playlist: playlist id -1, name
                    // "Unknown" and no group. Nothing is written to a file.
                    Channel channel = new Channel();
                    channel.setId(Tools.md5(url))
                            .setUrl(url)
                            .setPlaylistId(-1)
                            .setName("Unknown")
                            .setLastUpdate("");
                    // Unlike the save-and-play path, unsavedChannel is set even when justSave is
                    // true; only the RESULT_OK depends on it.
                    MainActivity.unsavedChannel = channel;
                    if (!justSave) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_playlist:
                /* show popup listItems */
                dialog.setTitle("Select Playlist");
                RelativeLayout container = new RelativeLayout(this);
                final RecyclerView mRecyclerView = new RecyclerView(this);
                mRecyclerView.setVisibility(View.VISIBLE);
                final RecyclerViewAdapter channelAdapter = new RecyclerViewAdapter(this, 10, null, -1, -2);
                channelAdapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                    @Override
                    public void onListItemClick(int position, Object obj, int type) {
                        // A click on an item that is not a Playlist keeps the previous choice, and
                        // the field then shows that playlist's path.
                        if (obj instanceof Playlist) {
                            playlistSaved = (Playlist) obj;
                        }
                        etPlaylist.setText(playlistSaved.getPath());
                        dialog.dismiss();

                    }
                });
                List<Object> listItems = new ArrayList<>();
                // Only playlists whose type and ext are both 0 are offered. This scans
                // Playlist.playlists, not the local list that setupUI checks.
                for (Playlist playlist : Playlist.playlists) {
                    if (playlist.getType() == 0 && playlist.getExt() == 0) {
                        listItems.add(playlist);
                    }
                }
                channelAdapter.setContents(listItems);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                int numColumns = 1;
                GridLayoutManager oneColumnGridLayout = new GridLayoutManager(this, numColumns);
                DividerItemDecoration lineDecoration = new DividerItemDecoration(this, numColumns == 1 ? DividerItemDecoration.VERTICAL : DividerItemDecoration.HORIZONTAL);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
                lineDecoration.setDrawable(drawable);
                mRecyclerView.setLayoutManager(oneColumnGridLayout);
                mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                mRecyclerView.setAdapter(channelAdapter);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                container.addView(mRecyclerView, params);
                dialog.setView(container);
                dialog.setPositiveButton("OK", null);
                dialog.show();
                break;
            case R.id.img_category_more:
                /* show popup listItems */
                if (playlistSaved != null) {
                    dialog.setTitle("Select Category");
                    // Category names come from the chosen playlist's channels, and "General" is
                    // put first when absent. For example, channels grouped as News and Sports give
                    // General, News, Sports, while a list that already holds General keeps its own
                    // order.
                    List<Category> categories = Category.sortStreamsByCategory(playlistSaved.getChannelList());
                    final List<String> listCategory = new ArrayList<>();
                    for (Category category : categories) {
                        listCategory.add(category.getName());
                    }
                    if (!listCategory.contains("General")) {
                        listCategory.add(0, "General");
                    }
                    ListView listView = new ListView(this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_string, listCategory);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes listCategory directly because the adapter shows
                            // that same list.
                            etCategory.setText(listCategory.get(position));
                            dialog.dismiss();
                        }
                    });
                    listView.setDivider(new ColorDrawable(0x99F10529));
                    listView.setDividerHeight(1);
                    dialog.setView(listView);
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                } else {
                    Toast.show(this, "Select playlist fist", 1);
                }
                break;
            default:
                break;
        }
    }
}
