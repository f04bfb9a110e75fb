/*
 * Loads the channels of one playlist and shows them in a ListView. onCreate wires up a
 * TestPresenter and a ListChannelHelper and asks the helper for channels. Results come back
 * through the OnLoadData callbacks registered with the helper, and the playlist's channel list is
 * handed to the list adapter. onDestroy releases the adapter and detaches the presenter.
 */
package com.vise.iptv.view;

import android.os.Bundle;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.ChannelAdapterForListView;
import com.vise.iptv.adapter.ChannelAdapterForRecyclerView;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.presenter.TestPresenter;
import com.vise.iptv.view.baseview.MainBasesActivity;

import np.NPFog;

public class TestActivity extends MainBasesActivity implements ListChannelHelper.OnLoadData {
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    ChannelAdapterForListView channelAdapterForListView;
    ListChannelHelper listHelper;
    TestPresenter presenter;
    ChannelAdapterForRecyclerView channelAdapterForRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331874));
        ButterKnife.bind(this);
        presenter = new TestPresenter();
        presenter.attachView(this);
        listHelper = new ListChannelHelper(this);
        listHelper.setOnLoadData(this);
        // Requests channels only when more than five playlists exist, and then uses the fourth
        // one, at index 3; with five or fewer playlists the list stays empty.
        if(Playlist.playlists.size() > 5) {
            Playlist playlist = Playlist.playlists.get(3);
            listHelper.getChannelsFromPlaylist(playlist, false, true);
        }
        // The adapter is created after the request above, so a result delivered before this line
        // is dropped by the null check in onLoadDataSuccess.
        channelAdapterForListView = new ChannelAdapterForListView(this, null);
        listView.setAdapter(channelAdapterForListView);
    }

    @Override
    protected void onDestroy() {
        listHelper = null;
        channelAdapterForListView.releaseAdapter();
        channelAdapterForListView = null;
        if(presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onLoadDataSuccess(Object data) {
        // Ignores results that are not a Playlist, and any that arrive after onDestroy has set the
        // adapter to null.
        if(data instanceof Playlist && channelAdapterForListView != null) {
            channelAdapterForListView.setChannelList(((Playlist) data).getChannelList());
            channelAdapterForListView.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadDataError(String message) {

    }
}
