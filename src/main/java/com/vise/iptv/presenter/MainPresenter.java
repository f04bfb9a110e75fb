/*
 * Loads IPTV playlists for MainActivity through a ListChannelHelper and routes the results back to
 * the view. The constructor registers this presenter as the helper's load callback, so
 * onLoadDataSuccess and onLoadDataError serve both loading paths. The reloadPlaylist flag is set
 * when a reload of an existing playlist starts and is cleared on any result. While it is set, a
 * success refreshes the stored playlist and its fragment instead of uploading and displaying the
 * data.
 */
package com.vise.iptv.presenter;

import com.vise.iptv.interfaces.Presenters;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.fragment.FragmentControl;

import np.NPFog;

public class MainPresenter implements ListChannelHelper.OnLoadData, Presenters<MainActivity> {

    MainActivity view;

    ListChannelHelper model;
    /**
     * True only while a reload started by loadExistPlaylist is pending; it also blocks a second
     * reload.
     */
    boolean reloadPlaylist = false;

    public MainPresenter(ListChannelHelper model) {
        this.model = model;
        this.model.setOnLoadData(this);
    }

    @Override
    public void attachView(MainActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public MainActivity getView() {
        return view;
    }

    /**
     * Needs an attached view for the connection check and the error message. A null playlist or a
     * missing connection starts nothing and leaves the flag unchanged.
     */
    public void loadExistPlaylist(Playlist playlist) {
        if (playlist == null) {
            return;
        }

        if (!Tools.checkInternetConnection(view)) {
            view.showError(view.getResources().getString(NPFog.d(2105955359)));
            return;
        }

        if (!reloadPlaylist) {
            model.getChannelsFromPlaylist(playlist, false, !MainApplication.isFirstLoadChannelActivity);
            reloadPlaylist = true;
        }
    }

    /**
     * A success from this load is uploaded and displayed, unless a reload is pending at that
     * moment, in which case it is handled as the reload.
     */
    public void loadingData(String name, String url, int type) {
        Playlist playlist = new Playlist(name, url, type);

        model.getChannelsFromPlaylist(playlist, true, true);
        Log.i("load playlist " + name);
    }

    /**
     * Clearing the flag lets the next loadExistPlaylist call try again.
     */
    @Override
    public void onLoadDataError(String errorMessage) {
        view.showError(errorMessage);
        reloadPlaylist = false;
    }

    @Override
    public void onLoadDataSuccess(Object data) {
        if (data instanceof Playlist) {
            if (reloadPlaylist) {
                Playlist.updatePlaylist(((Playlist) data).getId());
                FragmentControl.instant().updatePlaylist(true);
                reloadPlaylist = false;
            } else {
                PlaylistManager.uploadPlaylistToServer(view, (Playlist) data, new MainActivity.Delegate() {
                    @Override
                    public void onFinish(Object... results) {
                    }
                });

                view.displayResult(data);
            }
        }
        // Cleared on every path, so data that is not a Playlist also ends a pending reload.
        reloadPlaylist = false;
    }

    @Override
    public void onStop() {

    }

}
