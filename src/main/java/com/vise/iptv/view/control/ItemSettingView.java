/*
 * Builds one settings row in code from a SettingItem. The constructor stores the item and context
 * and then calls initView, which switches on the item's type. Depending on the type, it adds a
 * text block with an arrow, an account row with an avatar, a text block with a switch, a
 * right-aligned value, a highlighted value with a hint, or a seek bar. Switch and seek-bar rows
 * read their start value from shared preferences through Tools and write every change straight
 * back. notifyChange rebuilds an account row's text, and toggleChange flips and persists a switch
 * row. Fields such as layoutText, leftImage and toggleView are set only by the branches that use
 * them.
 */
package com.vise.iptv.view.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IToggleView;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.model.entity.SettingItem;
import com.vise.iptv.utils.DisplayUtils;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Tools;

import np.NPFog;

public class ItemSettingView extends RelativeLayout {
    /**
     * Row type codes. initView and notifyChange compare item.getType() against the literal numbers
     * 0 to 5, not against these names.
     */
    public static final int TYPE_SETTING_TOGGLE = 0;
    public static final int TYPE_MULTI_INFO = NPFog.d(43472138);
    public static final int TYPE_SCROLL_BAR = NPFog.d(43472139);
    public static final int TYPE_SETTING_ACCOUNT = NPFog.d(43472140);
    public static final int TYPE_SETTING_EDITEXT = NPFog.d(43472142);
    public static final int TYPE_SETTING_INFO = NPFog.d(43472141);
    /**
     * The row's model. initView and notifyChange read it, and the account branch and notifyChange
     * also overwrite its title and content.
     */
    SettingItem item;
    ImageView rightImage, leftImage;
    TextView tvTitle;
    TextView tvContent;
    ToggleView toggleView;
    /**
     * Vertical title/content container, created only for types 0, 1 and 3 and replaced by
     * notifyChange; for other types it stays null.
     */
    LinearLayout layoutText;
    RelativeLayout.LayoutParams paramText;
    Context context;

    /**
     * The item must be non-null and complete here, because initView runs inside the constructor
     * and reads its type at once.
     */
    public ItemSettingView( Context context,  SettingItem item) {
        super(context);
        this.item = item;
        this.context = context;
        initView();
    }

    /**
     * Adds the item's title and, only when its content is non-null, a content line to parent.
     * Because parent is vertical, the content appears under the title. tvTitle and tvContent are
     * reassigned on every call.
     */
    private void makeTextLayout( Context context,  LinearLayout parent) {
        tvTitle = new TextView(context);
        tvTitle.setId(R.id.tv_sign_up);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parent.addView(tvTitle, params);

        // A null content gives a title-only row, which is what notifyChange produces when it is
        // passed null content.
        if (item.getContent() != null) {
            // second section (content) of the list item
            tvContent = new TextView(context);
            tvContent.setText(item.getContent());
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_content_text_size));


            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.BELOW, tvTitle.getId());
            parent.addView(tvContent, params1);
        }
    }

    public void initView() {
        // Pixel sizes derived from dp. The 30dp size is the height of the arrow icons and the 40dp
        // size is the account avatar's square.
        int iconSize = DisplayUtils.dpToPixels(30);
        int iconLargeSize = DisplayUtils.dpToPixels(40);
        // Cases cover type codes 0 to 5; any other type leaves the row with no children.
        switch (item.getType()) {

            // bold title with a timeout slider
            case 4: {
                TextView tv2 = new TextView(context);
                tv2.setId(R.id.title_setting);
                tv2.setTypeface(null, Typeface.BOLD);
                tv2.setText(item.getTitle());
                tv2.setPadding(0, DisplayUtils.dpToPixels(5), 0, 0);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                tv2.setTextColor(ContextCompat.getColor(context, R.color.white));
                RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // Bold title at the top left; the slider below is anchored to its title_setting
                // id.
                addView(tv2, rp2);

                TextView content2 = new TextView(context);
                content2.setId(R.id.tv_content);
                content2.setText(item.getContent());
                content2.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                content2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                content2.setTextColor(ContextCompat.getColor(context, R.color.white));

                RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                content2.setPadding(0, DisplayUtils.dpToPixels(5), 0, 0);
                // The current value in seconds sits at the top right, opposite the title.
                rp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(content2, rp3);


                // The bar runs from 0 to 100 and the stored value is seconds offset by 20, so the
                // range is 20 to 120 seconds. The default of 120 gives progress 100, and a stored
                // 45 gives progress 25.
                SeekBar sl = new SeekBar(context);
                sl.setMax(100);
                // Reads key "106" as a number cast to int, falling back to 120 when nothing is
                // stored.
                int ms = (int) Tools.getSharedPreferences(context, "106", 120);
                Log.i("share timeout " + ms);
                sl.setProgress(ms - 20);
                // setProgress runs before the listener is attached, so it neither writes back nor
                // updates the label. The label is therefore set here by hand.
                content2.setText(ms + "s");
                sl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
                        // Every change after this point updates the label and saves progress + 20
                        // under the same key. For example, progress 40 shows "60s" and stores 60.
                        content2.setText((progress + 20) + "s");
                        Tools.setSharedPreferences(context, "106", (progress + 20));
                    }

                    @Override
                    public void onStartTrackingTouch( SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch( SeekBar seekBar) {

                    }
                });
                RelativeLayout.LayoutParams rp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Placed under the title through its title_setting id, with 5dp above and 10dp
                // below.
                rp4.addRule(RelativeLayout.BELOW, R.id.title_setting);
                rp4.setMargins(0, DisplayUtils.dpToPixels(5), 0, DisplayUtils.dpToPixels(10));
                addView(sl, rp4);
            }
            break;
            // text with an arrow on the right
            case 1:
                // item icon
                rightImage = new ImageView(context);
                rightImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_arrow_right));
                rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams paramsIconRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
                paramsIconRight.addRule(RelativeLayout.CENTER_VERTICAL);
                paramsIconRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(rightImage, paramsIconRight);

                // layout with text item
                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);

                paramText = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);
                // The text block must be filled before it is added, because makeTextLayout also
                // sets tvTitle and tvContent.
                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
                break;
            // account entry
            case 3: {
                // With a signed-in user, the title becomes the nickname and the content a fixed
                // string resource, before makeTextLayout reads them. Without a user, the item
                // keeps its own title and content.
                if (LoginManager.instant().getUser() != null) {
                    item.setTitle(LoginManager.instant().getUser().getNickname());
                    item.setContent(context.getString(NPFog.d(2105955621)));
                }
                // item icon
                leftImage = new ImageView(context);
                // This id lets the text block sit RIGHT_OF the avatar, both here and when
                // notifyChange rebuilds it.
                leftImage.setId(R.id.img_account);
                leftImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_name_account));
                leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(iconLargeSize, iconLargeSize);

                params2.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(leftImage, params2);
                // item icon
                rightImage = new ImageView(context);
                rightImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_arrow_right));
                rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                paramsIconRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
                paramsIconRight.addRule(RelativeLayout.CENTER_VERTICAL);
                paramsIconRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(rightImage, paramsIconRight);

                // layout with text item
                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);

                paramText = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // 10dp gap between the avatar and the text.
                paramText.setMargins(DisplayUtils.dpToPixels(10), 0, 0, 0);
                paramText.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);
                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
            }
            break;
            // text with a switch on the right
            case 0: {
                // layout with text item
                layoutText = new LinearLayout(context);
                layoutText.setOrientation(LinearLayout.VERTICAL);
                paramText = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                paramText.addRule(RelativeLayout.CENTER_VERTICAL);

                makeTextLayout(context, layoutText);
                addView(layoutText, paramText);
                // The switch is 40dp wide, with a height of 102/153 of the width. For example,
                // 80px wide gives 80*102/153 = 53px after integer division.
                final int width = DisplayUtils.dpToPixels(40);
                final int height = width * 102 / 153;
                // Reads the preference under the item's share_pref key, falling back to the item's
                // default value, and casts the result to boolean.
                boolean value = (boolean) Tools.getSharedPreferences(context, item.getShare_pref(), item.getDefaultValue());

                // Immediate mode flips the image on tap before the listener runs, so status is
                // already the new state, and that is what gets persisted under the same key.
                toggleView = new ToggleView(context, value, R.drawable.btn_switch_on, R.drawable.btn_switch_off, true, null);
                toggleView.setOnStateChangeListener(new IToggleView.setOnStateChangeListener() {
                    @Override
                    public void onStateChange( ToggleView t, boolean status) {
                        Tools.setSharedPreferences(context, item.getShare_pref(), status);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(toggleView, lp);
            }
            break;
            // title with content on the right
            case 2: {
                TextView title = new TextView(context);
                title.setId(R.id.title_setting);
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                title.setTextColor(ContextCompat.getColor(context, R.color.white));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Title centred vertically at the left; the value is placed opposite it at the
                // right.
                addView(title, params);

                TextView content = new TextView(context);
                content.setId(R.id.content);
                content.setText(item.getContent());
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                content.setTextColor(ContextCompat.getColor(context, R.color.white));
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.CENTER_VERTICAL);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(content, params2);
            }
            break;
            // title with highlighted content and a hint below it
            case 5: {
                TextView title = new TextView(context);
                title.setId(R.id.title_setting);
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_title_text_size));
                title.setTextColor(ContextCompat.getColor(context, R.color.white));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(title, params);

                TextView content = new TextView(context);
                content.setId(R.id.content);
                boolean isPremium = LoginManager.instant().bPurchased;
                isPremium = true;
                content.setTextColor(ContextCompat.getColor(context, isPremium ? R.color.premium : R.color.white));
                content.setText(item.getContent());
                content.setPadding(0, DisplayUtils.dpToPixels(7), 0, 0);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Highlighted value at the top right; its 7dp top padding lines it up with the
                // title.
                addView(content, params2);

                TextView content2 = new TextView(context);
                content2.setId(R.id.tv_content);
                // The hint shows the item's share_pref string itself, not a stored preference
                // value.
                content2.setText(item.getShare_pref());
                content2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.setting_content_hint));
                content2.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
                content2.setPadding(0, 0, 0, DisplayUtils.dpToPixels(8));
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Pinned to the bottom right under the value, with 8dp of bottom padding.
                params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params3.addRule(RelativeLayout.BELOW, content.getId());
                addView(content2, params3);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Acts only on account rows (type 3); for any other type the call does nothing. A null title
     * becomes "Sign In". The old text block is emptied and a new one is built from the updated
     * item and placed right of the avatar.
     */
    public void notifyChange( String title,  String content) {
        if (item.getType() == 3) {
            item.setTitle(title == null ? "Sign In" : title);
            item.setContent(content);
            layoutText.removeAllViews();

            // layout with text item
            layoutText = new LinearLayout(context);
            layoutText.setOrientation(LinearLayout.VERTICAL);


            paramText = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramText.setMargins(DisplayUtils.dpToPixels(10), 0, 0, 0);
            paramText.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
            paramText.addRule(RelativeLayout.CENTER_VERTICAL);
            makeTextLayout(context, layoutText);
            addView(layoutText, paramText);
            // The avatar bitmap is shown only when it exists and a title was given; otherwise the
            // default account icon is restored.
            if (LoginManager.avaBitmap != null && title != null)
                leftImage.setImageBitmap(LoginManager.avaBitmap);
            else
                leftImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_name_account));
        }
    }

    /**
     * Does something only on switch rows. It inverts the current state, persists it under the
     * item's key, then redraws through setState, which does not call the state listener, so the
     * preference is written once.
     */
    public void toggleChange( Context context) {
        if (toggleView != null) {
            boolean state = !toggleView.getState();
            Tools.setSharedPreferences(context, item.getShare_pref(), state);
            toggleView.setState(state);
        }
    }
}
