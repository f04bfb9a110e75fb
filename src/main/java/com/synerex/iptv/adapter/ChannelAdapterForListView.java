/*
 * Shows channels in a ListView, inflating the item_channel_3 layout for each row and filling in
 * its name and its logo through ImageUtils. The adapter keeps its own channelList reference, and
 * getCount and getView read from that list rather than from the superclass storage. setChannelList
 * refills that list in place, and releaseAdapter drops it.
 */
package com.synerex.iptv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapterForListView extends ArrayAdapter<Channel> {
    Context context;
    List<Channel> channelList ;

    /**
     * The given list object is kept by reference, so setChannelList mutates the caller's list too;
     * when it is null, a fresh empty list is used here while the superclass still receives null.
     */
    public ChannelAdapterForListView(@NonNull Context context, List channelList) {
        super(context, -1, channelList);

        this.context = context;
        if (channelList==null){
            this.channelList = new ArrayList<>();
        }else {
            this.channelList = channelList;
        }

    }

    @Override
    public int getCount() {
        // Returns 0 after releaseAdapter, because channelList is then null.
        if (channelList==null){
            return 0;
        }
        return channelList.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused, but both child views are looked up by id on every call.
        if (convertView ==null) {
            convertView = View.inflate(context, R.layout.item_channel_3, null);
        }

        // count only numbers these log lines.
        Log.i("draw_view: ",""+(count++));

        Channel channel = channelList.get(position);
        // The row carries its channel as a tag, so click handling can read it back from the view.
        convertView.setTag(channel);

        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);


        TextView  tvTitle  = (TextView) convertView.findViewById(R.id.tv_nameV);
        tvTitle.setText(channel.getName());

        ImageUtils.getInstant().loadImage(channel.getLogo(), imgLogo, 1, R.drawable.ic_channels2);

        return convertView;
    }


    public List<Channel> getChannelList() {
        return channelList;
    }

    int count = 1;
    /**
     * Copies the contents into the existing list without notifying the view, so callers must call
     * notifyDataSetChanged; it must not be called after releaseAdapter, since channelList is then
     * null.
     */
    public ChannelAdapterForListView setChannelList(List<Channel> channelList) {
        Log.i("draw_view","set channel");
        this.channelList.clear();
        this.channelList.addAll(channelList);
        Log.i("draw_view","set ready");
        return this;
    }

    public void releaseAdapter(){
        channelList = null;
    }
}
