// Stand-in for mdc.libgeneral.NotificationManager, part of the app maker's own library, which is not
// published. It does the library's work for the app: it loads the app's notifications from the server,
// keeps the ids of the read ones in SharedPreferences and counts the unread ones.
package mdc.libgeneral;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationManager {
    private static final String PATH = System.getProperty("iptv.server", "http://iptv-service.example") + "/iptv/get_notifications.php";
    private static final String SHARE_FILE = NotificationManager.class.getName();
    private static final String SHARE_READ_IDS = "read_ids";
    private static NotificationManager instant;

    public interface NotificationDelegate {
        void loadNotificationDone();
    }

    /**
     * One notification of the server's list.
     */
    public static class Notification {
        public String id, title, message, link, date;
    }

    private Context context;
    private NotificationDelegate delegate;
    private volatile List<Notification> notifications = new ArrayList<>();

    public static NotificationManager sharedInstant() {
        if (instant == null) {
            instant = new NotificationManager();
        }
        return instant;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDelegate(NotificationDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * GETs the list on a worker thread; the list is kept and the delegate told on the main thread.
     */
    public void loadNotificationFromServer(final String appId, final String version, final String platform) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = PATH + "?AppId=" + URLEncoder.encode(appId, "UTF-8") + "&Version="
                            + URLEncoder.encode(version, "UTF-8") + "&Platform=" + URLEncoder.encode(platform, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("NotificationManager", "HTTP " + connection.getResponseCode());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int count;
                    while ((count = in.read(buff)) != -1) {
                        out.write(buff, 0, count);
                    }
                    in.close();
                    connection.disconnect();
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    if (!"Success".equals(json.optString("Result"))) {
                        Log.e("NotificationManager", json.optString("Reason"));
                        return;
                    }
                    JSONArray array = json.getJSONArray("Notifications");
                    final List<Notification> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Notification notification = new Notification();
                        notification.id = item.getString("id");
                        notification.title = item.optString("title", null);
                        notification.message = item.optString("message", null);
                        notification.link = item.optString("link", null);
                        notification.date = item.optString("date", null);
                        list.add(notification);
                    }
                    // Handed over on the main thread, where the delegate may touch its views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifications = list;
                            if (delegate != null) {
                                delegate.loadNotificationDone();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("NotificationManager", "Can't load the notifications: " + e);
                }
            }
        }).start();
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public int getNumberOfUnreadNotification() {
        if (context == null) {
            return 0;
        }
        Set<String> read = readIds();
        int unread = 0;
        for (Notification notification : notifications) {
            if (!read.contains(notification.id)) {
                unread++;
            }
        }
        return unread;
    }

    public void markAsRead(List<Notification> list) {
        Set<String> read = readIds();
        for (Notification notification : list) {
            read.add(notification.id);
        }
        prefs().edit().putStringSet(SHARE_READ_IDS, read).apply();
    }

    private Set<String> readIds() {
        return new HashSet<>(prefs().getStringSet(SHARE_READ_IDS, new HashSet<String>()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
    }
}
