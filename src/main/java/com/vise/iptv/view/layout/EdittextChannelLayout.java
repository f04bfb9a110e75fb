/*
 * Builds a scrolling form of four text fields for entering a new channel and turns the input into
 * a Channel. init inflates the container, binds it and lists the rows, then adds a spacer and an
 * EditText for each row, followed by a hidden notice line. setInfo gives each field its keyboard
 * action and hint and stores it in the matching field. getChannel reads those fields back; when
 * the name or link is blank it shows the notice and returns null.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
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

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Item;
import com.vise.iptv.utils.DisplayUtils;
import com.vise.iptv.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class EdittextChannelLayout extends ScrollView{

    @BindView(R.id.ll_info)
    LinearLayout linearLayout;

    EditText edtName, edtLink, edtGroup,edtLogo;
    TextView tvNotice;
    Context context;
    /**
     * Holds the row id and hint for each field in display order. The last entry decides which
     * field gets the Done action.
     */
    private List<Item> rows;


    public EdittextChannelLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void addRow(){
        rows = new ArrayList<>();
        rows.add(new Item(R.id.tv_channel_name,"Name"));
        rows.add(new Item(R.id.tv_channel_link,"Link"));
        rows.add(new Item(R.id.tv_channel_group,"Group"));
        rows.add(new Item(R.id.tv_channel_logo,"Logo URL"));

    }
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
        ButterKnife.bind(this);
        // The rows must exist before the loop, because setInfo reads the last row's id.
        addRow();
        int height = context.getResources().getDimensionPixelSize(R.dimen.register_edittext_height);
        int pad = DisplayUtils.dpToPixels(15);
        int margin = DisplayUtils.dpToPixels(20);

        for (Item item : rows){
            // Adds a 20 dp spacer above each field.
            View view = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,margin);
            linearLayout.addView(view,params);
            EditText editText = new EditText(context);
            // setInfo switches on the id set here to decide which field to store.
            editText.setId( item.getId());
            setInfo(editText,item.getTitle());
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_dialog_normal));
            editText.setTextColor(ContextCompat.getColor(context,R.color.black));
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setMaxLines(1);
            editText.setHintTextColor(ContextCompat.getColor(context,R.color.header_color));
            editText.setPadding(pad,0,pad,0);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            linearLayout.addView(editText,param);


        }
        tvNotice = new TextView(context);
        tvNotice.setTextColor(ContextCompat.getColor(context,R.color.red));
        tvNotice.setText(context.getResources().getString(NPFog.d(2105955750)));
        tvNotice.setGravity(Gravity.CENTER_VERTICAL);
        tvNotice.setVisibility(View.GONE);
        tvNotice.setPadding(pad,0,pad,0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);

        linearLayout.addView(tvNotice,params);

    }
    /**
     * Name and link are required; if either is blank, the notice is shown and null is returned.
     * Otherwise an empty logo is stored as null and an empty group as General. The last-update
     * value is a fixed string, and the id is Tools.md5 of the name.
     */
    public Channel getChannel() {
        String name = edtName.getText().toString();
        String link = edtLink.getText().toString();
        if (name.equals("") || link.equals("")) {
            tvNotice.setVisibility(View.VISIBLE);
            return null;
        }
        String logo = edtLogo.getText().toString();
        String group = edtGroup.getText().toString();
        Channel channel = new Channel();
        channel.setName(name)
                .setUrl(link)
                .setId(Tools.md5(name))
                .setLogo(!logo.equals("") ? logo : null)
                .setGroup(group.equals("") ? "General" : group)
                .setLastUpdate("1980-01-01");
        return channel;
    }

    /**
     * Every field except the last moves focus to the next field from the keyboard. The last field
     * (Logo URL) closes the keyboard with Done.
     */
    public void setInfo(EditText editText, String title) {

        if (editText.getId() == rows.get(rows.size() - 1).getId()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        editText.setHint(title);

        switch (editText.getId()) {
            case R.id.tv_channel_name:
                edtName = editText;
                break;
            case R.id.tv_channel_link:
                edtLink = editText;
                break;
            case R.id.tv_channel_logo:
                edtLogo = editText;
                break;
            case R.id.tv_channel_group:
                edtGroup = editText;
                break;
        }
    }
}
