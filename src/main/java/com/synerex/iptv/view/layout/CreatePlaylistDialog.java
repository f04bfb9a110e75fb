/*
 * Asks for a playlist name and a folder, then writes a local .m3u playlist of the channels passed
 * in and, when a user is logged in, also sends it to the server. The constructor filters the items
 * down to Channel objects, inflates and binds the layout, and wires up the location row and the OK
 * button. The hosting activity's directory picker sends its result back through setEdtLocation.
 */
package com.synerex.iptv.view.layout;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

public class CreatePlaylistDialog extends MDCDialog {

    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.edt_location)
    TextView edtLocation;
    @Bind(R.id.ll_location)
    LinearLayout ll_loaction;
    View view = null;

    private List<Channel> selectedChannels;
    private Activity activity;

    public CreatePlaylistDialog(final Activity activity, List<Object> items, final MainActivity.Delegate delegate) {
        super(activity, 4);
        this.activity = activity;
        // If items is null, selectedChannels stays null and that null is passed to FileManager.
        // Otherwise every entry that is not a Channel is dropped.
        if (items != null) {
            selectedChannels = new ArrayList<>();
            for (Object object : items) {
                if (object instanceof Channel)
                    selectedChannels.add((Channel) object);
            }
        }

        // ButterKnife.bind has to run on this inflated view before edtLocation and ll_loaction are
        // used below.
        view = View.inflate(new ContextThemeWrapper(activity, android.R.style.Theme_Holo),
                R.layout.create_group_dialog, null);
        ButterKnife.bind(this, view);
        setView(view);
        setTitle("New Playlist");
        // The location starts as Global.appPath until a picker result arrives through
        // setEdtLocation.
        edtLocation.setText(Global.appPath);
        ll_loaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only MainActivity and ChannelActivity open a picker, and only ChannelActivity
                // also gets the current path. With any other host activity the tap does nothing.
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).pickDirectory();
                if (activity instanceof ChannelActivity)
                    ((ChannelActivity) activity).pickDirectory(edtLocation.getText().toString());
            }
        });
        setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView button) {
                if (edtName.getText().toString().equals("") || edtLocation.getText().toString().equals("")) {
                    Toast.show(activity, "Fill your playlist name or location", 1);
                } else {
                    // A location of "dir" and a name of "Sports" give the path "dir/Sports.m3u".
                    String filePath = edtLocation.getText().toString() + "/" + edtName.getText().toString() + ".m3u";
                    User user = LoginManager.instant().getUser();
                    Playlist playlist = FileManager.createNewLocalPlaylist(activity, filePath, selectedChannels);
                    // onFinish runs right after the local file is written, before any server call,
                    // whether or not a user is logged in.
                    delegate.onFinish();
                    if (user != null) {
                        PlaylistManager.createNewPlaylistInServer(activity, playlist, user);
                    }
                }
            }
        });
        setNegativeButton("Cancel", null);
        setCancelable(true);
    }

    public void setEdtLocation(String location) {
        edtLocation.setText(location);
    }
}
