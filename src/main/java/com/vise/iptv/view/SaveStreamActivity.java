/*
 * Lets the user enter a stream URL, a name, a target playlist and a category. The channel is then
 * either handed on unsaved through MainActivity.unsavedChannel or written into a chosen local
 * playlist. One click handler serves every button, and setupUI turns the play button into playlist
 * creation while no local playlists exist. The isplayed extra sets justSave, which hides the plain
 * save button and stops both save paths from setting RESULT_OK. playlistSaved, set by the playlist
 * picker, is shared by the save path and the category picker.
 */
package com.vise.iptv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Category;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.EqualSpacingItemDecoration;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.layout.CreatePlaylistDialog;
import com.vise.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class SaveStreamActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_url)
    EditText etUrl;
    @BindView(R.id.et_playlist)
    EditText etPlaylist;
    @BindView(R.id.et_category)
    EditText etCategory;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_play_save)
    Button btnPlaySave;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_no_playlist)
    TextView tvNoPlaylist;
    @BindView(R.id.img_category_more)
    ImageView imgCategoryMore;
    @BindView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    /**
     * Set only by the playlist picker; the category picker will not open until it is non-null.
     */
    Playlist playlistSaved;
    /**
     * Read from the isplayed extra in onCreate.
     */
    boolean justSave = false;

    @Override
    public void onClick(View view) {
        // Built on every click but shown only by the two picker cases, which dismiss it from their
        // item listeners.
        MDCDialog dialog = new MDCDialog(this, 1);
        String link = etUrl.getText().toString();
        switch (view.getId()){
            case R.id.btn_save:
                if (!link.contains("://"))
                {
                    Toast.show(this , "URL not avaiable! Please check again.", 1);
                    return;
                }
                Channel channelSave = new Channel();
                // The id is the MD5 of the link, so the same URL always gives the same channel id.
                channelSave.setId(Tools.md5(link)).setUrl(link).setPlaylistId(-1).setName("Unknown").setLastUpdate("");
                // The channel is passed through this static field; the result intent carries no
                // extras.
                MainActivity.unsavedChannel = channelSave;
                // In justSave mode the unsaved channel is still stored, but no result is set.
                if (!justSave)
                    setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.btn_play_save:
                // With no local playlists this button creates one instead of saving, and setupUI
                // runs again when that dialog finishes so the form appears.
                if (Playlist.getLocalPlaylists().size() == 0){
                    new CreatePlaylistDialog(this, null, new MainActivity.Delegate() {
                        @Override
                        public void onFinish(Object... data) {
                            setupUI();
                        }
                    }).show();
                }else {
                    if (!link.contains("://"))
                    {
                        Toast.show(this , "URL not avaiable! Please check again.", 1);
                        return;
                    }
                    // Name, URL and playlist are required, and category may be empty; the URL
                    // format was already checked above.
                    if (etName.getText().toString().equals("") || etUrl.getText().toString().equals("") || etPlaylist.getText().toString().equals("")) {
                        Toast.show(this, "Please fill all", 1);
                    } else {
                        Channel channel = new Channel();
                        channel.setId(Tools.md5(link)).setUrl(link).setPlaylistId(playlistSaved.getId()).setName(etName.getText().toString())
                                .setGroup(etCategory.getText().toString()).setLastUpdate("");
                        Playlist playlist = Playlist.getPlaylistById(playlistSaved.getId());
                        // A channel already in the playlist is not written again, yet the activity
                        // still reports Channel Added and finishes.
                        if (!playlist.getChannelList().contains(channel)) {
                            // A null result stops silently. objects[0] holds an error message, and
                            // objects[1], when it is a String, is content to upload.
                            Object[] objects = FileManager.addChanneltoPlaylist(this, playlist, channel);
                            if (objects == null)
                                return;
                            if (objects[0] != null){
                                MDCDialog mdcDialog = new MDCDialog(this, 5);
                                mdcDialog.setTitle("Error");
                                View layout = View.inflate(this, R.layout.message_dialog, null);
                                ((TextView) layout.findViewById(NPFog.d(2107528777))).setText((String) objects[0]);
                                mdcDialog.setView(layout);
                                mdcDialog.setPositiveButton("OK", null);
                                mdcDialog.show();
                                return;
                            } else if (objects[1] instanceof String) {
                                // The upload runs only with a logged-in user, and its callback
                                // only logs.
                                User user = LoginManager.instant().getUser();
                                if (user != null)
                                    PlaylistManager.uploadContent(playlist, (String) objects[1], user, new MainActivity.Delegate() {
                                        @Override
                                        public void onFinish(Object... data) {
                                            Log.w("Uploaded!");
                                        }
                                    });
                            }
                        }
                        if (!justSave){
                            MainActivity.unsavedChannel = channel;
                            setResult(Activity.RESULT_OK, new Intent());
                        }
                        Toast.show(SaveStreamActivity.this, "Channel Added", 1);
                        finish();
                    }
                }

                break;
            // Opens a one-column picker of local playlists inside the shared dialog.
            case R.id.et_playlist:
                dialog.setTitle("Select Playlist");
                RelativeLayout layout = new RelativeLayout(this);
                RecyclerView recyclerView = new RecyclerView(this);
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, 10, null, -1, -2);
                recyclerViewAdapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                    @Override
                    public void onListItemClick(int position, Object data, int type) {
                        // A non-Playlist item leaves the earlier selection in place.
                        if (data instanceof Playlist)
                            playlistSaved = (Playlist) data;
                        // The field shows the playlist's path, not its name.
                        etPlaylist.setText(playlistSaved.getPath());
                        dialog.dismiss();
                    }
                });
                List<Playlist> listPlaylist = new ArrayList<>();
                // Offers only the entries of Playlist.playlists whose type and ext are both 0.
                for (Playlist pl : Playlist.playlists){
                    if (pl.getType() == 0 && pl.getExt() == 0)
                        listPlaylist.add(pl);
                }
                recyclerViewAdapter.setContents(listPlaylist);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                GridLayoutManager gridlayout = new GridLayoutManager(this, 1);
                DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayout.VERTICAL);
                decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
                recyclerView.setLayoutManager(gridlayout);
                recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                recyclerView.setAdapter(recyclerViewAdapter);
                layout.addView(recyclerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                dialog.setView(layout);
                dialog.setPositiveButton("OK", null);
                dialog.show();
                break;
            case R.id.img_category_more:
                if (playlistSaved != null){
                    dialog.setTitle("Select Category");
                    // Categories come from the chosen playlist's channels, and General is put
                    // first when absent, so the list is never empty: with only News and Sport
                    // present it becomes General followed by those two.
                    List<Category> categories = Category.sortStreamsByCategory(playlistSaved.getChannelList());
                    List<String> listCategory = new ArrayList<>();
                    for (Category category : categories){
                        listCategory.add(category.getName());
                    }
                    if (!listCategory.contains("General")){
                        listCategory.add(0, "General");
                    }
                    ListView lv = new ListView(this);
                    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_string, listCategory));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The index maps straight into listCategory because the adapter was
                            // built from that same list.
                            etCategory.setText(listCategory.get(i));
                            dialog.dismiss();
                        }
                    });
                    lv.setDivider(new ColorDrawable(0x99F10529));
                    lv.setDividerHeight(1);
                    dialog.setView(lv);
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                }else {
                    Toast.show(this, "Select playlist fist", 1);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331876));
        ButterKnife.bind(this);
        // The url and name extras prefill their fields; a missing url leaves the field empty.
        String url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("name")){
            String name = getIntent().getStringExtra("name");
            etName.setText(name);
        }
        justSave = getIntent().getBooleanExtra("isplayed", false);
        if (url != null)
            etUrl.setText(url);
        // All five views share onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        btnPlaySave.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etPlaylist.setOnClickListener(this);
        imgCategoryMore.setOnClickListener(this);
        // Must run after binding because it reads the bound views.
        setupUI();
    }

    /**
     * Runs at startup and again after a playlist is created from the dialog, so the form and the
     * button label follow the current number of local playlists. The plain save button is hidden
     * when justSave is set. The other button reads Create New Playlist with no local playlists,
     * otherwise Save and Play, or Save in justSave mode.
     */
    public void setupUI(){
        if (justSave){
            btnSave.setVisibility(View.GONE);
        }
        if (Playlist.getLocalPlaylists().size() == 0){
            linearLayout1.setVisibility(View.GONE);
            tvNoPlaylist.setVisibility(View.VISIBLE);
            btnPlaySave.setText("Create New Playlist");
        }else {
            linearLayout1.setVisibility(View.VISIBLE);
            tvNoPlaylist.setVisibility(View.GONE);
            if (!justSave)
                btnPlaySave.setText("Save and Play");
            else
                btnPlaySave.setText("Save");
        }
    }
}
