/*
 * Builds a vertical settings screen in code rather than from XML. The constructor calls initView,
 * which groups the item fields into five GroupSetting sections. It then adds, for each section, an
 * optional uppercase title, a thin line, and each item as an ItemSettingView followed by its own
 * separator. Row taps go to the OnSettingsClickListener, and check rows then toggle themselves.
 * changeVersionType and updateAccount later rewrite the version and account rows through the
 * references initView kept.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.SettingItem;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.Global;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.control.ItemSettingView;

import java.util.ArrayList;
import java.util.List;

public class SettingsLayout extends LinearLayout {
    /**
     * Receives each row tap except the timeout row's, with the tapped row view and its id
     * constant; it is called before a check row toggles itself.
     */
    public static interface OnSettingsClickListener {
        public void onSettingsClick(View view, int id);
    }

    /**
     * These ids are what OnSettingsClickListener receives, and initView compares them to choose
     * row heights and to remember the account and version rows.
     */
    public final static int SETTINGS_SHOW_REGISTER_ID = 1;
    public final static int SETTINGS_CLEAR_RECENT_ID = 2;
    public final static int SETTING_AUTO_LOGIN_ID = 3;
    public final static int SETTING_SEND_NOFI_ID = 4;
    public final static int SETTING_ABOUT_US_ID = 5;
    public final static int SETTING_HELP_ID = 6;
    public final static int SETTING_FEEDBACK_ID = 7;
    public final static int SETTINGS_VERSION_ID = 8;
    public final static int SETTING_ACCOUNT_ID = 9;
    public final static int SETTING_RESET_ID = 10;
    public final static int SETTING_TIMEOUT_ID = 11;
    public final static int SETTING_RATE_ID = 12;
    public final static int SETTINGS_PREVIEW_ID = 13;
    public final static int SETTINGS_MANAGE_PLAYLISTS_ID = 14;
    public final static int SETTINGS_COMMUNITY_ID = 15;
    public final static int SETTING_ENABLE_PIP_ID = 16;
    /**
     * These are instance fields, so each layout owns its items. Their initialisers run before the
     * constructor body calls initView, and the Global flags are read at that moment, so later
     * changes to those flags do not reach a layout that already exists. initView changes the
     * account and version items in place.
     */
    public SettingItem SETTING_SHOW_REGISTER = new SettingItem(SETTINGS_SHOW_REGISTER_ID, "Login Screen", "Show Login screen on startup", 0, Global.bShowRegister, "105");
    public SettingItem SETTING_CLEAR_RECENT = new SettingItem(SETTINGS_CLEAR_RECENT_ID, "Clear Recent", null, 1, null, "102");
    public SettingItem SETTING_AUTO_LOGIN = new SettingItem(SETTING_AUTO_LOGIN_ID, "Automatically Login", "Logging in when the application startup",
            0, Global.automaticallyLogin, "103");
    public SettingItem SETTING_SEND_NOFI = new SettingItem(SETTING_SEND_NOFI_ID, "Send Push Nofications", null, 0, true, "104");
    public SettingItem SETTING_ABOUT_US = new SettingItem(SETTING_ABOUT_US_ID, "About Us", null, 1, null, null);
    public SettingItem SETTING_HELP = new SettingItem(SETTING_HELP_ID, "Help", null, 1, null, null);
    public SettingItem SETTING_FEEDBACK = new SettingItem(SETTING_FEEDBACK_ID, "Feedback", null, 1, null, null);
    public SettingItem SETTING_VERSION = new SettingItem(SETTINGS_VERSION_ID, "Version", "", 5, null, "Ver 2.0.4 - 21");
    public SettingItem SETTING_ACCOUNT = new SettingItem(SETTING_ACCOUNT_ID, "Sign In", null, 3, null, null);
    public SettingItem SETTING_RESET = new SettingItem(SETTING_RESET_ID, "Reset", "Clear all your settings and data", 1, null, null);
    public SettingItem SETTING_TIMEOUT = new SettingItem(SETTING_TIMEOUT_ID, "Connection Timeout", "120s", 4, null, null);
    public SettingItem SETTING_RATE = new SettingItem(SETTING_RATE_ID, "Rate Us", null, 1, null, null);
    public SettingItem SETTING_PREVIEW = new SettingItem(SETTINGS_PREVIEW_ID, "Preview Recent", "Show thumbnail for recent channel", 0, false, "108");
    public SettingItem SETTING_ITEM_MANAGE_PLAYLISTS = new SettingItem(SETTINGS_MANAGE_PLAYLISTS_ID, "Manage Playlist", null, 1, null, null);
    public SettingItem SETTING_ITEM_COMMUNITY = new SettingItem(SETTINGS_COMMUNITY_ID, "Conmunity", null, 1, null, null);
    public SettingItem SETTING_ENABLE_PIP = new SettingItem(SETTING_ENABLE_PIP_ID, "Picture In Picture mode", "Allows to watch videos while using other apps", 0, false, "PIP");
    /**
     * Both are assigned inside initView's row loop and are the targets that changeVersionType and
     * updateAccount write to afterwards.
     */
    ItemSettingView isvVersion;
    ItemSettingView itemAccount;
    Context context;
    OnSettingsClickListener listener;
    List<GroupSetting> listItem;
    /**
     * Read only while initView builds the rows from the constructor, so changing it afterwards
     * does not change the views already built.
     */
    boolean isShowTitle = true;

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

    public SettingsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Writes defaults straight to shared preferences: 103 true, 105 true, 108 false and PIP false,
     * which are the keys the check items carry as their last argument, plus 106 set to 120. No
     * view is touched here.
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
     * Called from every constructor. It removes nothing before adding, so a second call would
     * append a second copy of every header, row and separator.
     */
    public void initView() {
        // With a signed-in user, the account row shows the nickname as its title in place of Sign
        // In, and the account manager string as its content.
        User user = LoginManager.instant().getUser();
        if (user != null) {
            SETTING_ACCOUNT.setTitle(user.getNickname()).setContent(context.getString(R.string.account_manager));
        }

        listItem = new ArrayList<GroupSetting>();
        // One scratch list is reused for every group. This works only because the GroupSetting
        // constructor copies it, so clear() after each add leaves the stored group intact.
        List<SettingItem> list = new ArrayList<>();
        list.add(SETTING_ACCOUNT);
        listItem.add(new GroupSetting("Account", list));
        list.clear();
        if(LoginManager.instant().bPurchased){
            SETTING_ENABLE_PIP.setDefaultValue(false);
        }
        list.add(SETTING_ENABLE_PIP);
        listItem.add(new GroupSetting("Premium Feature", list));
        list.clear();
        list.add(SETTING_AUTO_LOGIN);
        list.add(SETTING_SHOW_REGISTER);
        list.add(SETTING_PREVIEW);
        list.add(SETTING_TIMEOUT);
        list.add(SETTING_CLEAR_RECENT);
        listItem.add(new GroupSetting("Settings", list));
        list.clear();
        list.add(SETTING_ITEM_MANAGE_PLAYLISTS);
        list.add(SETTING_ITEM_COMMUNITY);
        list.add(SETTING_RATE);
        list.add(SETTING_FEEDBACK);
        list.add(SETTING_HELP);
        // The version row's content reflects purchase state at build time; changeVersionType
        // recomputes it later.
        String content = "IPTV Free";
        if(LoginManager.instant().bPurchased){
            content = "IPTV Premium";
        }
        SETTING_VERSION.setContent(content);
        list.add(SETTING_VERSION);
        listItem.add(new GroupSetting("More", list));
        list.clear();
        list.add(SETTING_RESET);
        // This last group has no category, so when isShowTitle is true it gets a 22dp top margin
        // on its line instead of a title.
        listItem.add(new GroupSetting(null, list));

        // Pixel sizes are converted once and shared by every header and row built below.
        int defaultSize = DisplayUtils.dpToPixels(20);
        int leftPadding = DisplayUtils.dpToPixels(15);
        int topPadding = DisplayUtils.dpToPixels(5);
        int heightSeparator = (int) DisplayUtils.dpToPixels(context, 0.5f);
        int size10 = DisplayUtils.dpToPixels(10);
        int size2 = DisplayUtils.dpToPixels(2);
        for (int i = 0; i < listItem.size(); i++) {
            GroupSetting group = listItem.get(i);
            List<SettingItem> setIteItem = group.getList();
            for (int j = 0; j < setIteItem.size(); j++) {
                final SettingItem item = setIteItem.get(j);
                // The first item of each group also emits the group header: an uppercase title
                // when the category is non-null, then a full-width separator line of
                // heightSeparator pixels.
                if (j == 0) {
                    String itemName = group.getCategory();
                    View line = new View(context);
                    line.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_separator_line_color));

                    LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightSeparator);
                    // When isShowTitle is false, neither the title nor the 22dp margin is added,
                    // so groups are divided only by their lines.
                    if (isShowTitle) {
                        if (itemName != null) {
                            TextView name = new TextView(context);
                            name.setText(itemName.toUpperCase());
                            name.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            name.setPadding(leftPadding, topPadding, defaultSize, topPadding);
                            LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            nameParams.setMargins(size10, size10, 0, size2);
                            addView(name, nameParams);
                        } else {
                            lineParams.setMargins(0, DisplayUtils.dpToPixels(22), 0, 0);
                        }
                    }
                    addView(line, lineParams);
                }
                final ItemSettingView isvItem = new ItemSettingView(context, item);
                isvItem.setGravity(Gravity.CENTER_VERTICAL);
                isvItem.setBackground(ContextCompat.getDrawable(context, R.drawable.setting_item_select));
                isvItem.setPadding(leftPadding, 0, defaultSize, 0);

                LayoutParams itemParams;
                // The account row is 55dp high, the timeout row wraps its content, and every other
                // row is 50dp.
                if (item.getId() == SETTING_ACCOUNT_ID) {
                    itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(55));
                    itemAccount = isvItem;
                } else if (item.getId() == SETTING_TIMEOUT_ID) {
                    itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(50));
                }

                if (item.getId() == SETTINGS_VERSION_ID) {
                    isvVersion = isvItem;
                }

                isvItem.setLayoutParams(itemParams);
                addView(isvItem);

                View separator = new View(context);
                separator.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_separator_line_color));
                LayoutParams sepratorParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightSeparator);
                // Only the very last row of the last group, the Reset row, gets a 10dp bottom
                // margin under its separator.
                if (j == setIteItem.size() - 1 && i == listItem.size() - 1) {
                    sepratorParams.setMargins(0, 0, 0, DisplayUtils.dpToPixels(10));
                }
                addView(separator, sepratorParams);

                // The timeout row gets no click listener here, so taps on it never reach
                // OnSettingsClickListener.
                if (item.getId() != SETTING_TIMEOUT_ID) {
                    isvItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs first, so it sees the row before a check row
                            // toggles.
                            listener.onSettingsClick(isvItem, item.getId());
                            // type 0 items are check items
                            if (item.getType() == 0) {
                                isvItem.toggleChange(context);
                            }

                        }
                    });
                }
            }

        }
    }

    /**
     * Rewrites the version row's content view, for example to IPTV Premium Ver 2.0.4 once
     * purchased. It relies on initView having stored isvVersion and on the row containing a view
     * with id content.
     */
    public void changeVersionType() {
        String content = "IPTV Free";
        if(LoginManager.instant().bPurchased){
            content = "IPTV Premium";
        }
        content = content + " Ver 2.0.4";
        ((TextView) isvVersion.findViewById(R.id.content)).setText(content);
    }

    /**
     * Refreshes the account row from the current user. When a nickname exists, the row gets the
     * nickname plus the account manager string; otherwise both values are null.
     */
    public void updateAccount() {
        User user = LoginManager.instant().getUser();
        if (user != null && user.getNickname() != null) {
            itemAccount.notifyChange(user.getNickname(), context.getString(R.string.account_manager));
        } else {
            itemAccount.notifyChange(null, null);
        }

    }

    /**
     * Pairs a category heading, or null for none, with its items. The constructor copies the given
     * list, while setList keeps the caller's list itself.
     */
    class GroupSetting {
        String category;
        List<SettingItem> list;

        public GroupSetting(String category, List<SettingItem> list) {
            this.category = category;
            this.list = new ArrayList<>();
            this.list.addAll(list);
        }

        public String getCategory() {
            return category;
        }

        public GroupSetting setCategory(String category) {
            this.category = category;
            return this;
        }

        public List<SettingItem> getList() {
            return list;
        }

        public GroupSetting setList(List<SettingItem> list) {
            this.list = list;
            return this;
        }
    }
}
