/*
 * Builds a vertical settings screen in code. Per-instance SettingItem fields describe each row,
 * and initView groups them into GroupSetting sections. Each section becomes an optional uppercase
 * title, a thin separator line, and one ItemSettingView per item followed by its own separator.
 * Row taps go to the OnSettingsClickListener with the item's id, and rows whose type is 0 then
 * toggle themselves. The account and version rows are kept in fields so updateAccount and
 * changeVersionType can rewrite them later, so both must only run after a constructor has finished
 * initView.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iptvplayer.android.R;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.model.entity.SettingItem;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.DisplayUtils;
import com.vise.iptv.utils.Global;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.control.ItemSettingView;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class SettingsLayout extends LinearLayout {
    public static final int SETTINGS_PREVIEW_ID = NPFog.d(43472130);
    public static final int SETTINGS_COMMUNITY_ID = NPFog.d(43472128);
    public static final int SETTINGS_MANAGE_PLAYLISTS_ID = NPFog.d(43472129);
    public static final int SETTING_ABOUT_US_ID = NPFog.d(43472138);
    public static final int SETTING_HELP_ID = NPFog.d(43472137);
    public static final int SETTING_FEEDBACK_ID = NPFog.d(43472136);
    public static final int SETTINGS_VERSION_ID = NPFog.d(43472135);
    public static final int SETTING_RATE_ID = NPFog.d(43472131);
    public static final int SETTING_SEND_NOFI_ID = NPFog.d(43472139);
    public static final int SETTING_AUTO_LOGIN_ID = NPFog.d(43472140);
    public static final int SETTING_TIMEOUT_ID = NPFog.d(43472132);
    public static final int SETTING_RESET_ID = NPFog.d(43472133);
    public static final int SETTING_ACCOUNT_ID = NPFog.d(43472134);
    public static final int SETTINGS_CLEAR_RECENT_ID = NPFog.d(43472141);
    public static final int SETTINGS_SHOW_REGISTER_ID = NPFog.d(43472142);
    public static final int SETTING_ENABLE_PIP_ID = NPFog.d(43472159);
    /**
     * These are instance fields, so each layout builds its own items. Their initializers run
     * before the constructor body calls initView, so Global.bShowRegister and
     * Global.automaticallyLogin are read at construction time. The last argument matches the
     * preference keys resetItems writes, such as "103" and "105". The ids 8, 9 and 11 tested in
     * initView line up with the first arguments of SETTING_VERSION, SETTING_ACCOUNT and
     * SETTING_TIMEOUT.
     */
    public SettingItem
            SETTING_SHOW_REGISTER = new SettingItem(1, "Login Screen", "Show Login screen on startup", 0, Global.bShowRegister, "105"),
            SETTING_CLEAR_RECENT = new SettingItem(2, "Clear Recent", null, 1, null, "102"),
            SETTING_AUTO_LOGIN = new SettingItem(3, "Automatically Login", "Logging in when the application startup", 0, Global.automaticallyLogin, "103"),
            SETTING_SEND_NOFI = new SettingItem(4, "Send Push Nofications", null, 0, true, "104"),
            SETTING_ABOUT_US = new SettingItem(5, "About Us", null, 1, null, null),
            SETTING_HELP = new SettingItem(6, "Help", null, 1, null, null),
            SETTING_FEEDBACK = new SettingItem(7, "Feedback", null, 1, null, null),
            SETTING_VERSION = new SettingItem(8, "Version", "", 5, null, "Ver 2.1.5 - 30"),
            SETTING_ACCOUNT = new SettingItem(9, "Sign In", null, 3, null, null),
            SETTING_RESET = new SettingItem(10, "Reset", "Clear all your settings and data", 1, null, null),
            SETTING_TIMEOUT = new SettingItem(11, "Connection Timeout", "120s", 4, null, null),
            SETTING_RATE = new SettingItem(12, "Rate Us", null, 1, null, null),
            SETTING_PREVIEW = new SettingItem(13, "Preview Recent", "Show thumbnail for recent channel", 0, false, "108"),
            SETTING_ITEM_MANAGE_PLAYLISTS = new SettingItem(14, "Manage Playlist", null, 1, null, null),
            SETTING_ITEM_COMMUNITY = new SettingItem(15, "Conmunity", null, 1, null, null),
            SETTING_ENABLE_PIP = new SettingItem(16, "Picture In Picture mode", "Allows to watch videos while using other apps", 0, false, "PIP");

    /**
     * Sections in display order, created anew by each initView call.
     */
    List<GroupSetting> listItem;
    /**
     * Always true when initView runs from a constructor, so titled groups get a header and the
     * untitled group gets a 22dp gap instead.
     */
    boolean isShowTitle = true;
    Context context;
    /**
     * Captured in initView from the rows whose ids are 9 and 8; updateAccount and
     * changeVersionType dereference them.
     */
    ItemSettingView itemAccount, isvVersion;
    /**
     * Must be set before any row is tapped, since the row click handler calls it without a check.
     */
    OnSettingsClickListener listener;

    public SettingsLayout(Context context) {
        super(context, null, 0);
        this.context = context;
        initView();
    }

    public SettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    public SettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Overwrites a TextView inside the version row with fixed text. isvVersion is only assigned in
     * initView, so this depends on the id 8 item having been built there.
     */
    public void changeVersionType() {
        boolean vip = LoginManager.instant().bPurchased;
        String versionType;
        versionType = "IPTV Premium" + " Ver 2.1.5";

        ((TextView) isvVersion.findViewById(NPFog.d(2107528662))).setText(versionType);
    }

    public void initView() {
        // When a user is logged in, the account item's title becomes the nickname and its content
        // a string resource before any row is built.
        User user = LoginManager.instant().getUser();
        if (user != null)
            SETTING_ACCOUNT.setTitle(user.getNickname()).setContent(context.getString(NPFog.d(2105955621)));

        // One scratch list is reused for every group. GroupSetting copies its contents in the
        // constructor, so clearing it afterwards leaves each stored group intact; without that
        // copy every group would end up empty.
        listItem = new ArrayList<>();
        List<SettingItem> list = new ArrayList<>();
        list.add(SETTING_ACCOUNT);
        listItem.add(new GroupSetting("Account", list));
        list.clear();

        boolean vip = LoginManager.instant().bPurchased;
        SETTING_ENABLE_PIP.setDefaultValue(false);

        list.add(SETTING_ENABLE_PIP);
        listItem.add(new GroupSetting("Premium Feature", list));
        list.clear();

        // Thiết lập mục Setting
        list.add(SETTING_AUTO_LOGIN);
        list.add(SETTING_SHOW_REGISTER);
        list.add(SETTING_PREVIEW);
        list.add(SETTING_TIMEOUT);
        list.add(SETTING_CLEAR_RECENT);
        listItem.add(new GroupSetting("Settings", list));
        list.clear();


        // Thiết lập mục More
        list.add(SETTING_ITEM_MANAGE_PLAYLISTS);
        list.add(SETTING_ITEM_COMMUNITY);
        list.add(SETTING_RATE);
        list.add(SETTING_FEEDBACK);
        list.add(SETTING_HELP);
        list.add(SETTING_VERSION);
        vip = LoginManager.instant().bPurchased;
        String s;
        s = "IPTV Premium";

        SETTING_VERSION.setContent(s);
        listItem.add(new GroupSetting("More", list));
        list.clear();



        // Thiết lập mục Reset
        list.add(SETTING_RESET);
        // A null category marks this last group as untitled, and the loop below gives its leading
        // separator a 22dp top margin instead of a header.
        listItem.add(new GroupSetting(null, list));

        // Bắt đầu tạo view
        int paddingHorizon = DisplayUtils.dpToPixels(20);
        int paddingLeftRight = DisplayUtils.dpToPixels(15);
        int paddingTop = DisplayUtils.dpToPixels(5);
        int heightSeparataor = (int) DisplayUtils.dpToPixels(context, 0.5f);
        int layoutMargin = DisplayUtils.dpToPixels(10);
        int bottomMargin = DisplayUtils.dpToPixels(2);

        // Adds children in order: for the first item of a group, an optional header and a leading
        // separator; then, for every item, its row and a trailing separator. With the five groups
        // above (1, 1, 5, 6 and 1 items, four of them titled) that is 4 headers + 5 leading
        // separators + 14 rows + 14 trailing separators = 37 child views.
        for (int i = 0; i < listItem.size(); i++) {
            GroupSetting group = listItem.get(i);
            List<SettingItem> aList = group.getList();
            for (int j = 0; j < aList.size(); j++) {
                SettingItem settingItem = aList.get(j);

                // Vị trí đầu tiên của Category
                if (j == 0) {
                    String groupName = group.getCategory();
                    View v = new View(context);
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_separator_line_color));
                    // The params are created before the title check so the untitled branch can add
                    // a top margin before the separator is added.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, heightSeparataor);
                    if (isShowTitle) {
                        if (groupName != null) {
                            TextView tv = new TextView(context);
                            tv.setText(groupName.toUpperCase());
                            tv.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            tv.setPadding(paddingLeftRight, paddingTop, paddingHorizon, paddingTop);

                            LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            tvParams.setMargins(layoutMargin, layoutMargin, 0, bottomMargin);

                            addView(tv, tvParams);
                        } else {
                            params.setMargins(0, DisplayUtils.dpToPixels(22), 0, 0);
                        }
                    }
                    addView(v, params);
                }

                // View chính
                ItemSettingView row = new ItemSettingView(context, settingItem);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackground(ContextCompat.getDrawable(context, R.drawable.setting_item_select));
                row.setPadding(paddingLeftRight, 0, paddingHorizon, 0);

                LayoutParams paramsRow;
                // Row heights are 55dp for id 9, wrap-content for id 11, and 50dp for every other
                // row.
                if (settingItem.getId() == 9) {
                    itemAccount = row;
                    paramsRow = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(55));
                } else if (settingItem.getId() == 11) {
                    paramsRow = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    paramsRow = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(50));
                }

                if (settingItem.getId() == 8) {
                    isvVersion = row;
                }

                row.setLayoutParams(paramsRow);
                addView(row);

                // Tạo đường phân cách (kéo dài đến hết màn hình)
                View separator = new View(context);
                separator.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_separator_line_color));
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, heightSeparataor);

                // Only the final separator of the final group gets a 10dp bottom margin, leaving
                // space below the list.
                if (j == aList.size() - 1 && i == listItem.size() - 1) {
                    params.setMargins(0, 0, 0, DisplayUtils.dpToPixels(10));
                }

                addView(separator, params);

                // Bắt sự kiện click vào item
                if (settingItem.getId() != 11) {
                    row.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onSettingsClick(row, settingItem.getId());
                            if (settingItem.getType() == 0) {
                                row.toggleChange(context);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes defaults straight to shared preferences under the keys the items were built with
     * ("103" true, "105" true, "108" false, "PIP" false), plus 120 under "106". It does not touch
     * rows already on screen.
     */
    public void resetItems() {
        Tools.setSharedPreferences(context, "106", 120);
        Tools.setSharedPreferences(context, "103", true);
        Tools.setSharedPreferences(context, "108", false);
        Tools.setSharedPreferences(context, "105", true);
        Tools.setSharedPreferences(context, "PIP", false);
    }

    public void setOnSettingsClickListener(OnSettingsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the row captured as itemAccount. With a user and a non-null nickname it shows the
     * nickname and the same string resource initView uses; otherwise it passes two nulls to
     * notifyChange.
     */
    public void updateAccount() {
        User user = LoginManager.instant().getUser();
        if (user != null && user.getNickname() != null) {
            itemAccount.notifyChange(user.getNickname(), context.getString(NPFog.d(2105955621)));
        } else {
            itemAccount.notifyChange(null, null);
        }
    }

    /**
     * A section: a category (null means no header) and its own copy of the items.
     */
    class GroupSetting {
        String category;
        List<SettingItem> list;

        public GroupSetting(String category, List<SettingItem> list) {
            super();
            this.category = category;
            this.list = new ArrayList<>();
            this.list.addAll(list);
        }

        public String getCategory() {
            return category;
        }

        public List<SettingItem> getList() {
            return list;
        }

        public GroupSetting setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * Unlike the constructor, this stores the given list by reference, so later changes to
         * that list show through.
         */
        public GroupSetting setList(List<SettingItem> list) {
            this.list = list;
            return this;
        }

    }

    /**
     * Callback for row taps: v is the tapped ItemSettingView and id is its settingItem.getId().
     */
    public interface OnSettingsClickListener {
        void onSettingsClick(View v, int id);
    }
}
