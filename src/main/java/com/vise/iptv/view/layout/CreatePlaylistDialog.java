/*
 * Builds a dialog that collects a playlist name and folder, writes the chosen channels to a new
 * local .m3u file, and registers that file on the server when a user is logged in. The constructor
 * keeps only the channels from the passed members, inflates and binds the layout, and wires up the
 * folder row and the OK button. The hosting activity picks a folder and writes it back through
 * setEdtLocation. On OK the local file is created first, then the delegate is told the work is
 * done, and only after that is the server call made.
 */
package com.vise.iptv.view.layout;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Global;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.view.ChannelActivity;
import com.vise.iptv.view.MainActivity;
import com.vise.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

public class CreatePlaylistDialog extends MDCDialog {


    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_location)
    TextView edtLocation;
    @BindView(R.id.ll_location)
    LinearLayout ll_loaction;
    private Activity activity;

    /**
     * The hosting activity calls this after a folder is picked. It relies on the binding that the
     * constructor has already done.
     */
    public void setEdtLocation(String location) {
        edtLocation.setText(location);
    }

    private List<Channel> selectedChannels;

    View view = null;
    public CreatePlaylistDialog(final Activity activity, final List<Object> members, final MainActivity.Delegate delegate) {
        super(activity, 4);
        this.activity = activity;

        // Only Channel instances are kept and all other members are dropped. A null list leaves
        // selectedChannels null, and that null is what reaches the file writer.
        if (members != null) {
            selectedChannels = new ArrayList<>();
            for (Object obj : members) {
                if (obj instanceof Channel) {
                    selectedChannels.add((Channel) obj);
                }
            }
        }

        view = View.inflate(new ContextThemeWrapper(activity,android.R.style.Theme_Holo), R.layout.create_group_dialog, null);
        // Binding must happen before edtLocation is used on the following lines, or the bound
        // fields are still null.
        ButterKnife.bind(this, view);

        setView(view);

        setTitle("New Playlist");
        edtLocation.setText(Global.appPath);
        ll_loaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Folder picking is left to the host: MainActivity picks without a starting path,
                // while ChannelActivity is given the current location.
                if (activity instanceof MainActivity)
                ((MainActivity) activity).pickDirectory();
                if (activity instanceof ChannelActivity)
                    ((ChannelActivity) activity).pickDirectory(edtLocation.getText().toString());
            }
        });
        setPositiveButton("OK", new OnMDCDialogClickListener() {

            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                if (edtName.getText().toString().equals("") || edtLocation.getText().toString().equals("")) {
                    Toast.show(activity, "Fill your playlist name or location", 1);
                    return;
                }
                // For location /sdcard/IPTV and name Sports this gives /sdcard/IPTV/Sports.m3u.
                String playlistPath = edtLocation.getText().toString() + "/" + edtName.getText().toString() + ".m3u";
                User user = LoginManager.instant().getUser();
                Playlist newPlaylist = FileManager.createNewLocalPlaylist(activity, playlistPath, selectedChannels);
                delegate.onFinish();
                if (user != null) {
                    PlaylistManager.createNewPlaylistInServer(activity, newPlaylist, user);
                }
            }
        });

        setNegativeButton("Cancel", null);
        setCancelable(true);
    }


}
