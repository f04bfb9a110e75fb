/*
 * A read-only table of a channel's details, plus stream details when a StreamInfo is available.
 * The constructor stores the channel and the stream info, then init builds the row list and adds
 * one horizontal row per entry to the bound ll_info container, each with a bold title and a value
 * cell. setInfo fills each value cell from the channel or the stream and keeps it in a field.
 * updateVideoInfo later uses those fields to rewrite the stream cells when new stream data
 * arrives.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bridalio.engine.StreamInfo;
import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Item;
import com.synerex.iptv.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoChannelLayout extends ScrollView {
    private List<Item> rows;
    /**
     * Rows wrap their content in height, and init adds a 40dp minimum height on top of that.
     */
    private static int ROW_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;
    private static int ROW_WIDTH = LinearLayout.LayoutParams.MATCH_PARENT;
    Context context;
    StreamInfo videoInfo;
    Channel channel;
    @Bind(R.id.ll_info)
    LinearLayout linearLayout;


    //Display info
    TextView tvName;
    TextView tvLink;
    TextView tvGroup;
    TextView tvLastUpdate;
    TextView tvAccelerate;
    TextView tvResolution;
    TextView tvBitrate;
    TextView tvVideoCodec;
    TextView tvAudioCodec;


    public InfoChannelLayout(Context context, Channel channel, StreamInfo videoInfo) {
        super(context);
        this.context = context;
        // channel and videoInfo must be set before init runs, because addRow and setInfo both read
        // them.
        this.channel = channel;
        this.videoInfo = videoInfo;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
        ButterKnife.bind(this);

        addRow();
        // Each row is at least 40dp tall and has 6dp of padding above and below its content.
        int rowPadding = DisplayUtils.dpToPixels(6);
        int rowHeight = DisplayUtils.dpToPixels(40);
        for (int i = 0; i < rows.size(); i++) {
            Item item = rows.get(i);

            LinearLayout lnlRow = new LinearLayout(context);
            lnlRow.setOrientation(LinearLayout.HORIZONTAL);
            lnlRow.setMinimumHeight(rowHeight);
            lnlRow.setPadding(0, rowPadding, 0, rowPadding);
            lnlRow.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ROW_WIDTH, ROW_HEIGHT);
            linearLayout.addView(lnlRow, params);

            //Title of row
            TextView tvTitle = new TextView(context);
            tvTitle.setText(item.getTitle());
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.table_header));
            // All titles share one fixed width from table_title_width, so the value cells line up
            // in a column.
            FrameLayout.LayoutParams paramsTitle = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.table_title_width),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lnlRow.addView(tvTitle, paramsTitle);
            //value for row

            TextView tvContent = new TextView(context);
            tvContent.setId(item.getId());
            // "N/A" stays whenever setInfo finds no value, for example a null group or a zero
            // bitrate.
            tvContent.setText("N/A");
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // setInfo must run after setId, because it picks both the value and the field by the
            // cell's id.
            setInfo(tvContent);
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.table_content));
            FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lnlRow.addView(tvContent, paramsContent);

            //separate
            if (i < rows.size() - 1) {
                // A 1px separator follows every row except the last. Eight rows with stream info
                // get seven separators, and four rows without it get three.
                View view = new View(context);
                view.setBackgroundResource(R.color.table_separator);
                FrameLayout.LayoutParams paramsVw = new FrameLayout.LayoutParams(ROW_WIDTH, 1);
                linearLayout.addView(view, paramsVw);
            }


        }

    }

    /**
     * The order is Name, Group, Last Update, then Resolution, Bitrate, Video Codec and Audio
     * Codec, which appear only when videoInfo was non-null at construction, and finally Link.
     */
    private void addRow() {
        rows = new ArrayList<>();
        rows.add(new Item(R.id.tv_channel_name, "Name"));
        rows.add(new Item(R.id.tv_channel_group, "Group"));
        rows.add(new Item(R.id.tv_channel_last_update, "Last Update"));
        if (videoInfo != null) {
            rows.add(new Item(R.id.tv_channel_resolution, "Resolution"));
            rows.add(new Item(R.id.tv_channel_bitrate, "Bitrate"));
            rows.add(new Item(R.id.tv_channel_video_codec, "Video Codec"));
            rows.add(new Item(R.id.tv_channel_audio_codec, "Audio Codec"));
        }
        rows.add(new Item(R.id.tv_channel_link, "Link"));
    }

    //add more info
    public void updateVideoInfo(StreamInfo streamInfo) {
        // The stream cells exist only if videoInfo was non-null when the layout was built.
        // Otherwise their fields stay null and this call only stores the new info.
        videoInfo = streamInfo;
        if (tvAudioCodec != null && streamInfo.audioCodec != null)
            tvAudioCodec.setText(streamInfo.audioCodec);
        if (tvVideoCodec != null && streamInfo.videoCodec != null)
            tvVideoCodec.setText(streamInfo.videoCodec);
        // A zero bitrate leaves the earlier text in place. Otherwise the value is divided by 1024
        // before " Kbit/s" is added, so 2048000 shows as 2000.
        if (tvBitrate != null && streamInfo.bit_rate != 0)
            tvBitrate.setText(streamInfo.bit_rate / 1024 + " Kbit/s");
        // A zero width or height leaves the earlier text in place. Width 1920 and height 1080 are
        // shown as "1920x1080".
        if (tvResolution != null && streamInfo.widthVideo != 0 && streamInfo.heightVideo != 0)
            tvResolution.setText(streamInfo.widthVideo + "x" + streamInfo.heightVideo);
    }

    /**
     * Also saves each cell in its field so updateVideoInfo can reach it later. A cell keeps "N/A"
     * when its value is null, empty or zero.
     */
    public void setInfo(TextView textView) {
        switch (textView.getId()) {
            case R.id.tv_channel_name:
                // channel itself must be non-null here; only its individual values are checked for
                // null.
                if (channel.getName() != null) {
                    textView.setText(channel.getName());
                }
                tvName = textView;
                break;
            case R.id.tv_channel_link:
                if (channel.getUrl() != null) {
                    textView.setText(channel.getUrl());
                }
                tvLink = textView;
                break;
            case R.id.tv_channel_group:
                if (channel.getGroup() != null) {
                    textView.setText(channel.getGroup());
                }
                tvGroup = textView;
                break;
            case R.id.tv_channel_last_update:
                if (channel.getLastUpdate() != null && !channel.getLastUpdate().equals("")) {
                    // Keeps the first 10 characters, e.g. "1980-01-01" from a longer timestamp. A
                    // non-empty value shorter than 10 characters is shown whole.
                    textView.setText(channel.getLastUpdate().substring(0,
                            Math.min(10, channel.getLastUpdate().length())));
                }
                tvLastUpdate = textView;
                break;
            case R.id.tv_channel_accelerate:
                tvAccelerate = textView;
                break;
            case R.id.tv_channel_resolution:
                if (videoInfo != null && videoInfo.widthVideo != 0 && videoInfo.heightVideo != 0)
                    textView.setText(videoInfo.widthVideo + "x" + videoInfo.heightVideo);
                tvResolution = textView;
                break;
            case R.id.tv_channel_bitrate:
                if (videoInfo != null && videoInfo.bit_rate != 0)
                    textView.setText(videoInfo.bit_rate / 1024 + " Kbit/s");
                tvBitrate = textView;
                break;
            case R.id.tv_channel_video_codec:
                if (videoInfo != null && videoInfo.videoCodec != null)
                    textView.setText(videoInfo.videoCodec);
                tvVideoCodec = textView;
                break;
            case R.id.tv_channel_audio_codec:
                if (videoInfo != null && videoInfo.audioCodec != null)
                    textView.setText(videoInfo.audioCodec);
                tvAudioCodec = textView;
                break;
        }
    }
}
