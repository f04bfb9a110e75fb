/*
 * Shows a read-only table of a channel's details and, when stream info is known, its resolution,
 * bitrate and codecs. addRow chooses the rows. init builds one horizontal line per row, with a
 * bold title and a value that starts as N/A. setInfo replaces that value from the channel or
 * stream info and keeps a reference to each value view. updateVideoInfo later rewrites the stream
 * rows through those references.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.bridalio.engine.StreamInfo;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Item;
import com.vise.iptv.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoChannelLayout extends ScrollView{

    /**
     * Each row fills the width and grows with its text.
     */
    private static int ROW_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;// row linear layout

    @BindView(R.id.ll_info)
    LinearLayout linearLayout;

    TextView tvName, tvLink, tvLastUpdate, tvGroup, tvBitrate, tvResolution, tvAudioCodec, tvVideoCodec, tvAccelerate;
    Context context;
    Channel channel;
    StreamInfo videoInfo;

    /**
     * Holds the row id and title in display order. addRow builds this list once, using the stream
     * info given at construction.
     */
    private List<Item> rows;

    public InfoChannelLayout(Context context, Channel response, StreamInfo videoInfo) {
        super(context);
        this.context = context;
        this.channel = response;
        this.videoInfo = videoInfo;
        init(context);
    }

    private void addRow(){
        rows = new ArrayList<>();
        rows.add(new Item(R.id.tv_channel_name,"Name"));
        rows.add(new Item(R.id.tv_channel_group,"Group"));
        rows.add(new Item(R.id.tv_channel_last_update,"Last Update"));

        // Stream rows are added only when stream info was given at construction, so
        // updateVideoInfo cannot add them later.
        if (videoInfo != null){

            rows.add(new Item(R.id.tv_channel_resolution,"Resolution"));
            rows.add(new Item(R.id.tv_channel_bitrate,"Bitrate"));
            rows.add(new Item(R.id.tv_channel_video_codec,"Video Codec"));
            rows.add(new Item(R.id.tv_channel_audio_codec,"Audio Codec"));
        }

        // Link is added last, so it is the one row with no separator below it.
        rows.add(new Item(R.id.tv_channel_link,"Link"));

    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
        ButterKnife.bind(this);
        addRow();
        int pad = DisplayUtils.dpToPixels(6);
        int pad_height = DisplayUtils.dpToPixels(40);
        // Each row is a horizontal line: a fixed-width bold title, followed by a value that starts
        // as N/A and is overwritten by setInfo when data exists.
        for (int i = 0; i < rows.size(); i++){
            Item item = rows.get(i);
            LinearLayout linearLayout1 =new LinearLayout(context);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setMinimumHeight(pad_height);
            linearLayout1.setPadding(0,pad,0,pad);
            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ROW_WIDTH,ROW_HEIGHT);
            linearLayout.addView(linearLayout1,params);

            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(context,R.color.table_header));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.table_title_width), FrameLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.addView(textView,layoutParams);


            TextView textView2 = new TextView(context);
            textView2.setId(item.getId());
            textView2.setText("N/A");
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            // setInfo must run after setId, because it switches on the id.
            setInfo(textView2);
            textView2.setTextColor(ContextCompat.getColor(context,R.color.table_content));
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout1.addView(textView2,layoutParams2);

            // A 1 px separator goes between rows but not after the last one. For example, five
            // rows get four separators.
            if (i < rows.size() - 1){
                View view = new View(context);
                view.setBackgroundResource(R.color.table_separator);
                FrameLayout.LayoutParams params_view = new FrameLayout.LayoutParams(ROW_WIDTH,1);
                linearLayout.addView(view,params_view);
            }

        }

    }

    /**
     * Any missing or zero value leaves the N/A text in place. Each case also stores the view so
     * that updateVideoInfo can reach it.
     */
    public void setInfo(TextView textView) {
        switch (textView.getId()) {
            case R.id.tv_channel_name:
                if (channel.getName() != null) {
                    textView.setText(channel.getName());
                }
                tvName = textView;
                break;

            case R.id.tv_channel_group:
                if (channel.getGroup() != null) {
                    textView.setText(channel.getGroup());
                }
                tvGroup = textView;
                break;
            case R.id.tv_channel_link:
                if (channel.getUrl() != null) {
                    textView.setText(channel.getUrl());
                }
                tvLink = textView;
                break;
            case R.id.tv_channel_last_update:
                if (channel.getLastUpdate()!= null && !channel.getLastUpdate().equals("")) {
                    // Keeps the first 10 characters. A non-empty value shorter than 10 characters
                    // is shown whole.
                    textView.setText(channel.getLastUpdate().substring(0, Math.min(10, channel.getLastUpdate().length())));
                }
                tvLastUpdate = textView;
                break;
            case R.id.tv_channel_resolution:
                if (videoInfo != null) {
                    // Both dimensions must be non-zero. For example, 1920 and 1080 show as
                    // 1920x1080.
                    if (videoInfo.widthVideo != 0 && videoInfo.heightVideo != 0) {
                        textView.setText(videoInfo.widthVideo + "x" + videoInfo.heightVideo);
                    }
                }
                tvResolution = textView;
                break;

            case R.id.tv_channel_bitrate:
                if (videoInfo != null) {
                    if (videoInfo.bit_rate != 0) {
                        // This is integer division by 1024, so a bit_rate of 2,560,000 shows as
                        // 2500 Kbit/s.
                        textView.setText((videoInfo.bit_rate / 1024) + " Kbit/s");
                    }
                }
                tvBitrate = textView;
                break;
            case R.id.tv_channel_audio_codec:
                if (videoInfo != null) {
                    if (videoInfo.audioCodec != null) {
                        textView.setText(videoInfo.audioCodec);
                    }
                }
                tvAudioCodec = textView;
                break;
            case R.id.tv_channel_video_codec:
                if (videoInfo != null) {
                    if (videoInfo.videoCodec != null) {
                        textView.setText(videoInfo.videoCodec);
                    }
                }
                tvVideoCodec = textView;
                break;
            case R.id.tv_channel_accelerate:
                tvAccelerate = textView;
                break;
        }
    }

    /**
     * Updates only rows that exist, and those exist only when stream info was given at
     * construction. In that case response is read directly and must be non-null. Zero or null
     * values keep the previous text and never reset a row to N/A.
     */
    public void updateVideoInfo(StreamInfo response) {
        this.videoInfo = response;
        if (tvAudioCodec != null) {
            if (videoInfo.audioCodec != null) {
                tvAudioCodec.setText(videoInfo.audioCodec);
            }
        }
        if (tvVideoCodec != null) {
            if (videoInfo.videoCodec != null) {
                tvVideoCodec.setText(videoInfo.videoCodec);
            }
        }

        if (tvBitrate != null) {
            if (videoInfo.bit_rate != 0) {
                tvBitrate.setText((videoInfo.bit_rate / 1024) + " Kbit/s");
            }
        }
        if (tvResolution != null) {
            if (videoInfo.widthVideo != 0 && videoInfo.heightVideo != 0) {
                tvResolution.setText(videoInfo.widthVideo + "x" + videoInfo.heightVideo);
            }
        }
    }
}
