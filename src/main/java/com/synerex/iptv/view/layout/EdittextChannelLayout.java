/*
 * A scrollable form for entering a new channel's name, link, group and logo URL, which it turns
 * into a Channel. init builds the row list, then adds a spacer and an EditText for each row to the
 * bound ll_info container. setInfo gives each EditText its hint and keyboard action and stores it
 * in the matching field, where getChannel later reads it. A hidden red notice sits after the rows
 * and appears when getChannel rejects missing input.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Item;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class EdittextChannelLayout extends ScrollView {
    /**
     * Rows are kept in display order: Name, Link, Group, Logo URL. The list must exist before
     * setInfo runs, because setInfo reads its last entry.
     */
    private List<Item> rows;
    Context context;
    TextView tvNotice;
    @Bind(R.id.ll_info)
    LinearLayout linearLayout;
    EditText edtName;
    EditText edtGroup;
    EditText edtLink;
    EditText edtLogo;


    public EdittextChannelLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
        // The bind must follow the inflate so that linearLayout can be found among this view's
        // children.
        ButterKnife.bind(this);

        addRow();
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.register_edittext_height);
        int rowPadding = DisplayUtils.dpToPixels(15);
        // A 20dp blank view goes above every row, so the four rows add 80dp of spacing on top of
        // their own heights.
        int imeHeight = DisplayUtils.dpToPixels(20);

        for (Item item : rows) {
            //add empty view
            View view = new View(context);
            FrameLayout.LayoutParams imeSpaceParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, imeHeight);
            linearLayout.addView(view, imeSpaceParams);

            EditText row = new EditText(context);
            // The row gets its Item id before setInfo is called, because setInfo uses that id to
            // choose both the keyboard action and the field to store the view in.
            row.setId(item.getId());
            setInfo(row, item.getTitle());
            row.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_dialog_normal));
            row.setTextColor(ContextCompat.getColor(context, R.color.black));
            row.setInputType(InputType.TYPE_CLASS_TEXT);
            row.setMaxLines(1);
            row.setHintTextColor(ContextCompat.getColor(context, R.color.header_color));
            row.setPadding(rowPadding, 0, rowPadding, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            linearLayout.addView(row, params);
        }

        tvNotice = new TextView(context);
        tvNotice.setTextColor(ContextCompat.getColor(context, R.color.red));
        tvNotice.setText(context.getResources().getString(R.string.fill_channel_info_error));
        tvNotice.setGravity(Gravity.CENTER_VERTICAL);
        tvNotice.setVisibility(GONE);
        tvNotice.setPadding(rowPadding, 0, rowPadding, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        linearLayout.addView(tvNotice, params);
    }

    /**
     * Name and link are required. If either is empty, the notice is shown and null is returned, so
     * callers must check for null. Otherwise an empty logo becomes null, an empty group becomes
     * "General", the id comes from the name through Tools.md5, and the last update is fixed at
     * "1980-01-01".
     */
    public Channel getChannel() {
        String name = edtName.getText().toString();
        String link = edtLink.getText().toString();
        if (name.equals("") || link.equals("")) {
            tvNotice.setVisibility(View.VISIBLE);
            return null;
        } else {
            String logo = edtLogo.getText().toString();
            String group = edtGroup.getText().toString();
            Channel channel = new Channel();
            // Two channels with the same name get the same id, whatever their links are.
            channel.setName(name).setUrl(link).setId(Tools.md5(name))
                    .setLogo(logo.equals("") ? null : logo)
                    .setGroup(group.equals("") ? "General" : group).setLastUpdate("1980-01-01");
            return channel;
        }
    }

    private void addRow() {
        rows = new ArrayList<>();
        rows.add(new Item(R.id.tv_channel_name, "Name"));
        rows.add(new Item(R.id.tv_channel_link, "Link"));
        rows.add(new Item(R.id.tv_channel_group, "Group"));
        rows.add(new Item(R.id.tv_channel_logo, "Logo URL"));
    }

    public void setInfo(EditText view, String data) {
        // Only the last row, Logo URL, gets the Done action. The others get Next, so the keyboard
        // steps through Name, Link and Group in order.
        if (view.getId() == rows.get(rows.size() - 1).getId()) {
            view.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else view.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        view.setHint(data);

        // A view whose id is not one of the four channel ids only gets a hint and is not stored in
        // any field.
        switch (view.getId()) {
            case R.id.tv_channel_name:
                edtName = view;
                break;
            case R.id.tv_channel_group:
                edtGroup = view;
                break;
            case R.id.tv_channel_logo:
                edtLogo = view;
                break;
            case R.id.tv_channel_link:
                edtLink = view;
                break;
        }
    }
}
