// Stand-in for mdc.libgeneral.CategoryActivity, part of the app maker's own library, which is not
// published: it lists the notifications NotificationManager loaded, opens a notification's link when
// tapped, and marks the listed ones as read.
package mdc.libgeneral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<NotificationManager.Notification> list = NotificationManager.sharedInstant().getNotifications();
        List<String> rows = new ArrayList<>();
        for (NotificationManager.Notification notification : list) {
            rows.add(notification.title + "\n" + notification.message + "\n" + notification.date);
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Notifications");
        title.setTextSize(20);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("No notifications");
        empty.setPadding(pad, pad, pad, pad);
        root.addView(empty);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String link = list.get(position).link;
                if (link != null && !link.isEmpty()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        // no app opens the link
                    }
                }
            }
        });
        root.addView(listView);
        setContentView(root);
        NotificationManager.sharedInstant().markAsRead(list);
    }
}
