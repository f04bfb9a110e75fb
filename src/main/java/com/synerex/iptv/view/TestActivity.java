/*
 * Shows the channels of one playlist in a list view. onCreate attaches a TestPresenter, asks
 * ListChannelHelper for the channels of the fourth playlist and installs an empty list adapter.
 * onLoadDataSuccess fills that adapter when the helper reports a Playlist. onDestroy releases the
 * helper, the adapter and the presenter before the base teardown.
 */
package com.synerex.iptv.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.ChannelAdapterForListView;
import com.synerex.iptv.adapter.ChannelAdapterForRecyclerView;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.presenter.TestPresenter;
import com.synerex.iptv.view.baseview.MainBasesActivity;

public class TestActivity extends MainBasesActivity implements ListChannelHelper.OnLoadData {

    @Bind(R.id.list_view)
    ListView listView;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    ChannelAdapterForListView channelAdapterForListView;

    ChannelAdapterForRecyclerView channelAdapterForRecyclerView;

    ListChannelHelper listHelper;

    TestPresenter presenter;

    @Override
    protected void onDestroy() {
        listHelper=null;
        channelAdapterForListView.releaseAdapter();
        channelAdapterForListView=null;
        if (presenter != null)presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        presenter = new TestPresenter();
        presenter.attachView(this);

        listHelper = new ListChannelHelper(this);
        listHelper.setOnLoadData(this);
        // Index 3 is read only when more than five playlists exist, that is six or more. With five
        // or fewer, nothing is loaded and the list stays empty.
        if (Playlist.playlists.size() > 5) {

            Playlist playlist = Playlist.playlists.get(3);
            listHelper.getChannelsFromPlaylist(playlist, false, true);
        }
        channelAdapterForListView = new ChannelAdapterForListView(this, null);
        listView.setAdapter(channelAdapterForListView);
    }

    @Override
    public void onLoadDataSuccess(Object objectToLoad) {
        // The null check skips results that arrive while no adapter is set: before onCreate
        // creates it, or after onDestroy clears it. Results that are not a Playlist are ignored.
        if (objectToLoad instanceof Playlist && channelAdapterForListView != null) {
            channelAdapterForListView.setChannelList(((Playlist) objectToLoad).getChannelList());
            channelAdapterForListView.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadDataError(String error) {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
