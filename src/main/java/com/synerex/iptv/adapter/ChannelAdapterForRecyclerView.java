/*
 * Shows channels in a RecyclerView with selection support from SelectableAdapter, inflating
 * item_channel_3 for each holder and binding the channel's name and logo. The list is held by
 * reference, and setList swaps it without telling the view to redraw.
 */
package com.synerex.iptv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.utils.ImageUtils;

import java.util.List;

public class ChannelAdapterForRecyclerView extends SelectableAdapter<ChannelAdapterForRecyclerView.ViewHolder> {

    Context context;
    List<Channel> list;

    /**
     * list may be null, in which case getItemCount reports 0.
     */
    public ChannelAdapterForRecyclerView(Context context, List<Channel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Channel channel = list.get(position);
        holder.tvNameV.setText(channel.getName());
        ImageUtils.getInstant().loadImage(channel.getLogo(), holder.imgLogo, 1, R.drawable.ic_channels2);
    }

    @Override
    public int getItemCount() {
        if (list==null){
            return 0;
        }
        return list.size();
    }

    public List<Channel> getList() {
        return list;
    }

    /**
     * Only replaces the reference and returns this for chaining; callers must notify the adapter
     * themselves.
     */
    public ChannelAdapterForRecyclerView setList(List<Channel> list) {
        this.list = list;
        return this;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View rootView;

        @Bind(R.id.img_logo)
        public ImageView imgLogo;
        @Bind(R.id.tv_nameV)
        public TextView tvNameV;

        public ViewHolder(View itemView) {
            super(itemView);

            // Fills imgLogo and tvNameV through the generated ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }
}
