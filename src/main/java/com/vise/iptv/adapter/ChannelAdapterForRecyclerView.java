/*
 * Supplies channel rows to a RecyclerView through the SelectableAdapter base, showing each
 * channel's name and logo. The list is held by reference and may be null, in which case the item
 * count is zero. setList swaps the reference but does not itself notify the RecyclerView.
 */
package com.vise.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.utils.ImageUtils;

import java.util.List;

import np.NPFog;

public class ChannelAdapterForRecyclerView extends SelectableAdapter<ChannelAdapterForRecyclerView.ViewHolder> {

    List<Channel> list;
    Context context;


    public ChannelAdapterForRecyclerView(Context context, List<Channel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is not reached before a list is set.
        if (list==null) return 0;
        return list.size();
    }

    public List<Channel> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Channel channel = list.get(position);

        holder.tvNameV.setText(channel.getName());

        // Logo loading goes through the shared ImageUtils instance, with ic_channels2 passed as
        // the drawable argument.
        ImageUtils.getInstant().loadImage(channel.getLogo(), holder.imgLogo, 1, R.drawable.ic_channels2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2107331949), parent, false);
        return new ViewHolder(v);
    }

    public ChannelAdapterForRecyclerView setList(List<Channel> list) {
        // Only the reference changes; the caller must notify the adapter for the RecyclerView to
        // redraw.
        this.list = list;
        return this;
    }

    /**
     * Non-static inner class; ButterKnife.bind fills imgLogo and tvNameV from itemView through the
     * generated binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        @BindView(R.id.img_logo)
        public ImageView imgLogo;
        @BindView(R.id.tv_nameV)
        public TextView tvNameV;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
