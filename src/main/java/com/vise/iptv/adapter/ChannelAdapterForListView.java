/*
 * Feeds a list of Channel entries to an Android ListView, drawing one row per channel with its
 * name and logo. The adapter keeps a reference to the list it is given. setChannelList copies new
 * items into that same list object. releaseAdapter drops the reference, so getCount reports zero
 * afterward.
 */
package com.vise.iptv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvplayer.android.R;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapterForListView extends ArrayAdapter<Channel> {
    int count=1;

    List<Channel> channelList;
    Context context;


    public ChannelAdapterForListView(Context context,List channelList) {
        // getView is overridden and inflates its own row layout, so the resource id handed to the
        // superclass is not used by this class.
        super(context,-1,channelList);
        this.context=context;
        // A null argument is replaced by an empty list, so getView and setChannelList have a list
        // to work on; the superclass still receives the argument exactly as passed.
        if (channelList==null)
            this.channelList= new ArrayList<>();
        else
            this.channelList=channelList;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    @Override
    public int getCount() {
        if (channelList == null) return 0;
        return channelList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the ListView is reused; inflation happens only when convertView is
        // null.
        if (convertView==null)
            convertView = View.inflate(context,R.layout.item_channel_3,null);

        Log.i("draw_view: ",count++ +"");
        Channel channel=channelList.get(position);
        // Stores the channel on the row view, where any code holding that view can read it back
        // with getTag.
        convertView.setTag(channel);

        ImageView imgLogo = convertView.findViewById(R.id.img_logo);
        TextView tvNameV = convertView.findViewById(R.id.tv_nameV);

        tvNameV.setText(channel.getName());
        ImageUtils.getInstant().loadImage(channel.getLogo(),imgLogo,1,R.drawable.ic_channels2);

        return convertView;
    }

    public void releaseAdapter() {
        channelList=null;
    }

    public ChannelAdapterForListView setChannelList(List<Channel> list) {
        Log.i("draw_view","set channel");
        // Clears and refills the existing list instead of replacing it, so the list held by the
        // superclass and returned by getChannelList shows the new items; returns this for
        // chaining.
        channelList.clear();
        channelList.addAll(list);
        Log.i("draw_view","set ready");
        return this;
    }

}
