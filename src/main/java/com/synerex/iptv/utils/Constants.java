/*
 * Holds app-wide keys, option codes and server addresses as static fields that other classes read.
 * The SHARE_ fields are string keys, the int groups number the decoding, zoom, device and
 * orientation choices, and every URL field is built from HOST when the class is initialised.
 */
package com.synerex.iptv.utils;

public class Constants {
    public static final String APPLICATION_ID = "IPTV Player";
    public static final String SHARE_FILE = "share_reference_file";
    public static final String SHARE_FILE_DATA = "share_reference_data";
    /**
     * These keys are not final, so they can be reassigned at run time, unlike the keys above.
     */
    public static String SHARE_USER = "local_user";
    public static String SHARE_LOCAL_PLAYLIST = "local_playlist";
    public static String SHARE_CURRENT_PLAYLIST = "local_current";
    public static String SHARE_PERSONAL = "personal";
    public static String SHARE_FAVOURITE = "local_favourite";
    public static String SHARE_RECENT = "recent";
    public static String SHARE_BIG_FILE = "big_file";
    public static String SHARE_PURCHASE_TOKEN = "purchase_token";

    /**
     * Numeric strings; every SHARE_ key in this file has a distinct value, and the showcase values
     * 2 to 5 are not in declaration order.
     */
    public static final String SHARE_VIEWTYPE_HOME = "1";

    //showcase
    public static final String SHARE_SHOWCASE_MAIN = "2";
    public static final String SHARE_SHOWCASE_ADD_INTERNET = "3";
    public static final String SHARE_SHOWCASE_ADD_LOCAL = "5";
    public static final String SHARE_SHOWCASE_SHOW_CHANNEL = "4";

    public static final String SHARE_SETTINGS_PARENT_CONTROL = "100";
    public static final String SHARE_EPG_SOURCES = "102";
    public static final String SHARE_AUTOMATICLLY_LOGIN = "103";
    public static final String SHARE_SEND_NOFI = "104";
    public static final String SHARE_SHOW_REGISTER = "105";
    public static final String SHARE_CONNECTION_TIMEOUT = "106";
    public static final String SHARE_SORT_TYPE = "107";
    public static final String SHARE_SHOW_PREVIEW = "108";
    public static final String SHARE_DECODING_TYPE = "15";
    public static final String SHARE_ZOOM_TYPE = "16";


    /**
     * Evaluates to 120.
     */
    public static final int CONNECTION_TIMEOUT = 2 * 60;

    //decoding option
    public static int DEFAULT_DECODING = 0;
    /**
     * DEFAULT_DECODING above is mutable and starts at 0, the same code as DECODING_FULL_HARDWARE;
     * DECODE_NONE is -1, so it differs from every mode listed here.
     */
    public static final int DECODING_FULL_HARDWARE = 0;
    public static final int DECODING_HARDWARE = 1;
    public static final int DECODING_SOFTWARE = 2;
    public static final int DECODE_NONE = -1;

    //zoom option
    public static final int ZOOM_FULL_SCREEN = 0;
    public static final int ZOOM_CROP = 1;
    public static final int ZOOM_FIT_TO_SCREEN = 2;

    public static final int DAY_CHANNEL_ONLINE = 3;

    // The system property "iptv.server" points the servers' URLs at another host, such as a local stand-in.
    public static String HOST = System.getProperty("iptv.server", "http://iptv-service.example");
    /**
     * Each URL is concatenated once when the class loads, so assigning HOST later leaves these
     * fields pointing at the earlier host.
     */
    public static String PATH_GET_GET_PLAYLIST = HOST + "/iptv/get_playlists.php";
    public static String PATH_ADD_PLAYLIST = HOST + "/iptv/add_playlist.php";
    public static String PATH_RENAME = HOST + "/iptv/rename_playlist.php";
    public static String PATH_SET_PURCHASE_TOKEN = HOST + "/iptv/user/update_purchase_token.php";
    public static String PATH_GET_SHARE_PLAYLIST = HOST + "/iptv/sync_playlist.php";
    public static String PATH_LOGIN = HOST + "/iptv/user/login.php";
    public static String PATH_SIGNUP = HOST + "/iptv/user/register_user.php";
    public static String PATH_RESET_PASSWORD = HOST + "/iptv/user/reset_password.html";
    public static String PATH_DELETE_PLAYLIST = HOST + "/iptv/delete_playlist.php";

    public static String PATH_GET_FAVOURITES = HOST + "/iptv/get_favourites.php";
    public static String PATH_ADD_FAVOURITES = HOST + "/iptv/add_favourites.php";
    public static String GET_STREAM_BY_CODE = HOST + "/iptv/get_streams_by_codes.php";

    public static String URL_VISEARCH = HOST + "/iptv/share";
    public static String URL_SAMPLE_PLAYLIST = HOST + "/iptv/sample.m3u";
    public static String URL_SAMPLE = "://";
    public static String SAMPLE_FILE_NAME = "Sample.m3u";
    public static String URL_COMMUNITY = HOST + "/iptv/forums";
    public static String URL_MANAGER_PLAYLIST = HOST + "/iptv/web";
    public static String URL_HELP = HOST + "/public/iptv/help_android.php";

    public static final boolean DEFAULT_DISABLE_OBJ = true;
    public static final int MAX_RECENT = 10;

    //device info
    public static final int DEVICE_PHONE = 0;
    /**
     * Device.initScreenSize writes the literals 0 or 1 into Device.deviceType, which match
     * DEVICE_PHONE and DEVICE_TABLE.
     */
    public static final int DEVICE_TABLE = 1;

    /**
     * Device.initScreenSize writes the same values into Device.orientation: 1 when the display is
     * wider than tall, else 0.
     */
    public static final int ORIENTATION_PORT = 0;
    public static final int ORIENTATION_LAND = 1;
}
