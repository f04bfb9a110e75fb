/*
 * A settings-list row built in code from a SettingItem, whose type picks one of six layouts in
 * initView. Text rows share makeTextLayout, which stacks the item's title and optional content in
 * a vertical block and records them in tvTitle and tvContent. Toggle and seek bar rows read their
 * start value from shared preferences through Tools and write each change back under their key.
 * Login state comes from LoginManager: it picks the premium color in the multi info row and the
 * nickname in the account row, which notifyChange rebuilds with the avatar when that state
 * changes. An item whose type matches none of the constants leaves the row empty.
 */
package com.synerex.iptv.view.control;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IToggleView;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.SettingItem;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Tools;

public class ItemSettingView extends RelativeLayout {
    /**
     * Values compared with SettingItem.getType() in initView and notifyChange.
     */
    public static final int TYPE_SETTING_TOGGLE = 0;
    public static final int TYPE_SETTING_EDITEXT = 1;
    public static final int TYPE_SETTING_INFO = 2;
    public static final int TYPE_SETTING_ACCOUNT = 3;
    public static final int TYPE_SCROLL_BAR = 4;
    public static final int TYPE_MULTI_INFO = 5;

    /**
     * tvContent and tvTitle are set only by makeTextLayout; the multi info, info and scroll bar
     * cases use locals of their own.
     */
    TextView tvContent;
    TextView tvTitle;
    /**
     * Non-null only for toggle rows, which is what toggleChange checks.
     */
    ToggleView toggleView;
    SettingItem item;
    /**
     * layoutText and paramText hold the text block of the current text row; notifyChange replaces
     * both.
     */
    LinearLayout layoutText;
    Context context;
    /**
     * leftImage is set only for account rows, and rightImage for account and edit text rows.
     */
    ImageView leftImage;
    ImageView rightImage;
    RelativeLayout.LayoutParams paramText;

    public ItemSettingView(Context context, SettingItem item) {
        super(context);
        // The item is kept, and the account case and notifyChange may rewrite its title and
        // content.
        this.item = item;
        this.context = context;
        initView();
    }

    public void initView() {
        RelativeLayout.LayoutParams param;
        // pad is the arrow image height and axPad the side of the square account icon, both in
        // pixels.
        int pad = DisplayUtils.dpToPixels(30);
        int axPad = DisplayUtils.dpToPixels(40);
        switch (this.item.getType()) {
            // Three texts: the title centered on the left, the content at the top right, and the
            // item's share_pref string as a small hint at the bottom right under the content.
            case TYPE_MULTI_INFO:
                TextView tvDetail = new TextView(context);
                tvDetail.setId(R.id.title_setting);
                tvDetail.setText(this.item.getTitle());
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tvDetail.setTextColor(ContextCompat.getColor(context, R.color.white));
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(CENTER_VERTICAL);
                addView(tvDetail, param);

                TextView tvPremium = new TextView(context);
                tvPremium.setId(R.id.content);
                // The content takes the premium color once LoginManager reports a purchase, and is
                // white otherwise.
                int cR = LoginManager.instant().bPurchased ? R.color.premium : R.color.white;
                tvPremium.setTextColor(ContextCompat.getColor(context, cR));
                tvPremium.setText(this.item.getContent());
                tvPremium.setPadding(0, DisplayUtils.dpToPixels(7), 0, 0);
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(ALIGN_PARENT_RIGHT);
                addView(tvPremium, param);

                // This local hides the tvTitle field, so the field stays null for this row type.
                TextView tvTitle = new TextView(context);
                tvTitle.setId(R.id.tv_content);
                tvTitle.setText(this.item.getShare_pref());
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_content_hint));
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
                tvTitle.setPadding(0, 0, 0, DisplayUtils.dpToPixels(8));
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(ALIGN_PARENT_RIGHT);
                param.addRule(ALIGN_PARENT_BOTTOM);
                param.addRule(BELOW, tvPremium.getId());
                addView(tvTitle, param);
                break;
            // Title on the left and content on the right, both centered vertically.
            case TYPE_SETTING_INFO:
                TextView tvInfo = new TextView(context);
                tvInfo.setId(R.id.title_setting);
                tvInfo.setText(this.item.getTitle());
                tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tvInfo.setTextColor(ContextCompat.getColor(context, R.color.white));
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(CENTER_VERTICAL);
                addView(tvInfo, param);

                TextView tvContent = new TextView(context);
                tvContent.setId(R.id.content);
                tvContent.setText(this.item.getContent());
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.white));
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(CENTER_VERTICAL);
                param.addRule(ALIGN_PARENT_RIGHT);
                addView(tvContent, param);
                break;
            case TYPE_SETTING_ACCOUNT:
                // When signed in, the item is rewritten with the nickname and an account-manager
                // label before makeTextLayout reads it; when signed out, the item's own title and
                // content stay.
                if (LoginManager.instant().getUser() != null) {
                    this.item.setTitle(LoginManager.instant().getUser().getNickname());
                    this.item.setContent(context.getString(R.string.account_manager));
                }

                leftImage = new ImageView(context);
                // The id lets the text block anchor RIGHT_OF this icon.
                leftImage.setId(R.id.img_account);
                leftImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_name_account));
                leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                param = new RelativeLayout.LayoutParams(axPad, axPad);
                param.addRule(CENTER_VERTICAL);
                addView(leftImage, param);

                rightImage = new ImageView(context);
                rightImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_arrow_right));
                rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pad);
                param.addRule(CENTER_VERTICAL);
                param.addRule(ALIGN_PARENT_RIGHT);
                addView(rightImage, param);

                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);
                paramText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.setMargins(DisplayUtils.dpToPixels(10), 0, 0, 0);
                paramText.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);
                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
                break;
            // Text block across the row with a switch at the right edge.
            case TYPE_SETTING_TOGGLE:
                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);
                paramText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);
                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
                int width = DisplayUtils.dpToPixels(40);
                // Keeps the switch at 153:102 width to height, multiplying first to limit integer
                // loss; a width of 80px gives 102 * 80 / 153 = 53.
                int height = 102 * width / 153;
                // The cast needs the value read under share_pref, or the item's default, to be a
                // Boolean.
                boolean enable = (Boolean) Tools.getSharedPreferences(context, item.getShare_pref(), item.getDefaultValue());
                toggleView = new ToggleView(context, enable, R.drawable.btn_switch_on,
                        R.drawable.btn_switch_off, true, null);
                // Each flip by the user is saved at once under the same key.
                toggleView.setOnStateChangeListener(new IToggleView.setOnStateChangeListener() {
                    @Override
                    public void onStateChange(ToggleView toggleView, boolean state) {
                        Tools.setSharedPreferences(context, item.getShare_pref(), state);
                    }
                });
                param = new RelativeLayout.LayoutParams(width, height);
                param.addRule(CENTER_VERTICAL);
                param.addRule(ALIGN_PARENT_RIGHT);
                addView(toggleView, param);
                break;
            // Builds only a right arrow plus the text block.
            case TYPE_SETTING_EDITEXT:

                rightImage = new ImageView(context);
                rightImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_arrow_right));
                rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pad);
                param.addRule(CENTER_VERTICAL);
                param.addRule(ALIGN_PARENT_RIGHT);
                addView(rightImage, param);

                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);
                paramText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);
                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
                break;
            case TYPE_SCROLL_BAR:
                // Bold title at the top left, timeout label at the top right, and a full-width
                // seek bar under the title.
                TextView tvTitleSB = new TextView(context);
                tvTitleSB.setId(R.id.title_setting);
                tvTitleSB.setTypeface(null, Typeface.BOLD);
                tvTitleSB.setText(this.item.getTitle());
                tvTitleSB.setPadding(0, DisplayUtils.dpToPixels(5), 0, 0);
                tvTitleSB.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tvTitleSB.setTextColor(ContextCompat.getColor(context, R.color.white));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(tvTitleSB, params);

                final TextView tvContentSB = new TextView(context);
                tvContentSB.setId(R.id.tv_content);
                // This item text is overwritten below by the stored timeout.
                tvContentSB.setText(this.item.getContent());
                tvContentSB.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                tvContentSB.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tvContentSB.setTextColor(ContextCompat.getColor(context, R.color.white));
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tvContentSB.setPadding(0, DisplayUtils.dpToPixels(5), 0, 0);
                params.addRule(ALIGN_PARENT_RIGHT);
                addView(tvContentSB, params);
                RelativeLayout.LayoutParams relativeParams;
                final SeekBar seekBar = new SeekBar(context);
                // The cast below needs an Integer stored under key "106"; 120 is passed as the
                // default.
                seekBar.setMax(100);
                // stored timeout in seconds; the bar covers 20..120
                int timeout = (int) Tools.getSharedPreferences(context, "106", 120);
                Log.i("share timeout " + timeout);
                // Progress is the timeout less 20, so 60s gives progress 40. SeekBar clamps
                // progress to 0..100, so a stored value outside the range puts the thumb at an end
                // while the label shows the raw value.
                seekBar.setProgress(timeout - 20);

                tvContentSB.setText(String.valueOf(timeout) + "s");
                // The listener is attached after setProgress, so setting the start position writes
                // nothing. From then on each change updates the label and saves progress + 20;
                // progress 100 shows and stores 120.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tvContentSB.setText(String.valueOf(progress + 20) + "s");
                        Tools.setSharedPreferences(context, "106", progress + 20);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placed under the title view through its id.
                relativeParams.addRule(RelativeLayout.BELOW, R.id.title_setting);
                relativeParams.setMargins(0, DisplayUtils.dpToPixels(5), 0, DisplayUtils.dpToPixels(10));
                addView(seekBar, relativeParams);

                break;
        }

    }

    /**
     * Adds the title and, only when the item's content is non-null, a smaller secondary-colored
     * content line under it in the vertical block; both views go into the fields, replacing
     * earlier ones.
     */
    private void makeTextLayout(Context context, LinearLayout layoutText) {
        tvTitle = new TextView(context);
        tvTitle.setId(R.id.tv_sign_up);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutText.addView(tvTitle, params);

        if (item.getContent() != null) {
            tvContent = new TextView(context);
            tvContent.setText(item.getContent());
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.setting_content_text_size));
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, tvTitle.getId());
            layoutText.addView(tvContent, params);
        }
    }

    /**
     * Flips the toggle as if tapped, saving the new state under the item's key before showing it;
     * rows without a toggle ignore the call.
     */
    public void toggleChange(Context context) {
        if (toggleView != null) {
            boolean state = !toggleView.getState();
            Tools.setSharedPreferences(context, item.getShare_pref(), state);
            toggleView.setState(state);
        }
    }

    /**
     * Updates an account row after login state changes; other types return at once, since
     * leftImage and layoutText are set only for account rows.
     */
    public void notifyChange(String title, String desc) {
        if (this.item.getType() == TYPE_SETTING_ACCOUNT) {
            // A null title means signed out, and the row shows Sign In.
            this.item.setTitle(title == null ? "Sign In" : title);
            this.item.setContent(desc);
            // Empties the old text block, then builds a new one from the updated item and adds it
            // with fresh params anchored right of the icon.
            layoutText.removeAllViews();
            layoutText = new LinearLayout(context);
            layoutText.setOrientation(LinearLayout.VERTICAL);
            paramText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramText.setMargins(DisplayUtils.dpToPixels(10), 0, 0, 0);
            paramText.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
            paramText.addRule(RelativeLayout.CENTER_VERTICAL);
            makeTextLayout(context, layoutText);
            addView(layoutText, paramText);
            // The avatar bitmap is shown only when one is loaded and a title was given; otherwise
            // the default account icon returns.
            if (LoginManager.avaBitmap == null || title == null)
                leftImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_name_account));
            else
                leftImage.setImageBitmap(LoginManager.avaBitmap);
        }
    }
}
