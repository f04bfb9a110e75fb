/*
 * Connects the main activity to a ListChannelHelper that loads channel playlists, and registers
 * itself as the helper's load listener in the constructor. New playlists go through loadingData
 * and, on success, are uploaded and shown. Existing ones go through loadExistPlaylist, which sets
 * reloadPlaylist so the success handler refreshes the stored playlist instead. The flag is cleared
 * after every success or error.
 */
package com.synerex.iptv.presenter;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.Presenters;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.fragment.FragmentControl;

public class MainPresenter implements ListChannelHelper.OnLoadData, Presenters<MainActivity> {
    MainActivity view;
    ListChannelHelper model;
    /**
     * True while a reload of an existing playlist is pending; it also blocks a second reload until
     * the helper reports back.
     */
    boolean reloadPlaylist = false;

    public MainPresenter(ListChannelHelper listChannelHelper) {
        this.model = listChannelHelper;
        model.setOnLoadData(this);
    }

    @Override
    public void attachView(MainActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public MainActivity getView() {
        return view;
    }

    @Override
    public void onStop() {

    }

    public void loadingData(String playlistName, String url, int type) {
        Playlist playlist = new Playlist(playlistName, url, type);
        model.getChannelsFromPlaylist(playlist, true, true);
        Log.i("load playlist " + playlistName);
    }

    public void loadExistPlaylist(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        // Needs an attached view, which is used both for the connectivity check and for the error
        // message.
        if (!Tools.checkInternetConnection(view)) {
            view.showError(view.getResources().getString(R.string.no_internet_connection));
            return;
        }
        if (!reloadPlaylist) {
            model.getChannelsFromPlaylist(playlist, false, !MainApplication.isFirstLoadChannelActivity);
            reloadPlaylist = true;
        }
    }

    @Override
    public void onLoadDataSuccess(Object result) {
        if (result instanceof Playlist) {
            // The flag tells the two load paths apart: a reload only refreshes the stored playlist
            // by id and the playlist fragment, while a fresh load is uploaded to the server and
            // shown in the activity.
            if (reloadPlaylist) {
                Playlist.updatePlaylist(((Playlist) result).getId());
                FragmentControl.instant().updatePlaylist(true);
                reloadPlaylist = false;
            } else {
                PlaylistManager.uploadPlaylistToServer(view, (Playlist) result, new MainActivity.Delegate() {
                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
                view.displayResult(result);
            }
        }

        reloadPlaylist = false;
    }

    @Override
    public void onLoadDataError(String errorCode) {
        view.showError(errorCode);
        reloadPlaylist = false;
    }
}
