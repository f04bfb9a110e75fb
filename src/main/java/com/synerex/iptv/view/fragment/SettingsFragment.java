/*
 * Settings screen fragment that puts a SettingsLayout inside its scroll view and turns item clicks
 * into MainActivity actions, web pages, an email, dialogs or an upgrade purchase. onCreateView
 * binds the views and then calls initUI, which registers a local receiver for "update_purchase",
 * adds the layout and sets up the upgrade button. onDestroyView and reset unregister that
 * receiver. When the purchase broadcast arrives, the upgrade button is hidden and the layout's
 * changeVersionType is called. Several paths cast the host activity to MainActivity, so the
 * fragment expects to run inside one.
 */
package com.synerex.iptv.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.config.ConfigManager;
import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.layout.SettingsLayout;
import com.synerex.mdcdialog.MDCDialog;

public class SettingsFragment extends Fragment implements SettingsLayout.OnSettingsClickListener {

    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.btnUpgrade)
    Button btnUpgrade;

    SettingsLayout settingsLayout;
    User user;
    /**
     * Handles the local "update_purchase" broadcast. It changes btnUpgrade and settingsLayout,
     * which exist only after view binding and initUI, so it is registered only while the view is
     * alive.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("update_purchase")) {
                btnUpgrade.setVisibility(View.GONE);
                settingsLayout.changeVersionType();
                // The congratulations dialog appears only when the host is a MainActivity that is
                // not paused. The button and layout updates above happen either way.
                if (getActivity() != null && getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isPause) {
                    final MDCDialog dialog = new MDCDialog(getActivity(), 1);
                    dialog.setTitle("Congratulations");
                    dialog.setMessage(getActivity().getResources().getString(R.string.buy_success_content));
                    dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                        @Override
                        public void onClick(MDCDialog mdcDialog, TextView tvDialog) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i(SettingsFragment.this.getClass().getName(), "onCreateView " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The current user is read from LoginManager on each view creation and kept in the user
        // field.
        user = LoginManager.instant().getUser();

        ButterKnife.bind(this, view);
        initUI();
        return view;

    }

    private void initUI() {
        // Each initUI call registers the receiver once. onDestroyView and reset unregister it, and
        // reset does so before calling initUI again, so registration and unregistration stay
        // paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("update_purchase"));

        settingsLayout = new SettingsLayout(getActivity());
        settingsLayout.setOnSettingsClickListener(this);
        settingsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(settingsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // If the app is already purchased, the button is hidden and gets no listener. Otherwise a
        // tap starts billing through MainActivity.
        if (LoginManager.instant().bPurchased) {
            btnUpgrade.setVisibility(View.GONE);
        } else {
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).startBillingProduct();
                }
            });
        }
        updateAccount();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in initUI, so the receiver does not outlive the views it
        // changes.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Dispatches on the item id passed by SettingsLayout. Ids not listed in the switch do nothing.
     */
    @Override
    public void onSettingsClick(View item, int id) {
        switch (id) {
            case 9: {
                ((MainActivity) getActivity()).showAccountManagement();
                break;
            }
            case 2: {
                ((MainActivity) getActivity()).clearRecent();
                break;
            }
            case 7: {
                sendEmail();
                break;
            }
            case 6: {
                openWebsite(Constants.URL_HELP);
                break;
            }
            case 14: {
                openWebsite(Constants.URL_MANAGER_PLAYLIST);
                break;
            }
            case 10: {

                // The reset dialog shows the warning text in a custom message view. Only the OK
                // button calls MainActivity.resetData.
                final MDCDialog dialog = new MDCDialog(getActivity(), 5);
                dialog.setTitle("Reset");
                dialog.setCancelable(true);
                View messageView = View.inflate(getActivity(), R.layout.message_dialog, null);
                TextView tv = (TextView) messageView.findViewById(R.id.tv_message);
                tv.setText(getActivity().getResources().getString(R.string.reset_warning));
                dialog.setView(messageView);
                dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView tvDialog) {
                        ((MainActivity) getActivity()).resetData();
                    }
                });
                dialog.setNegativeButton("Cancel", null);

                dialog.show();

                break;
            }
            case 15: {
                openWebsite(Constants.URL_COMMUNITY);
                break;
            }
            case 12: {
                // The market URL may be null, and in that case the item does nothing.
                String url = ConfigManager.sharedInstant().getMarketUrl();
                if (url != null) {
                    openWebsite(url);
                }
                break;
            }
            case 16: {
                MainActivity activity = (MainActivity) getActivity();
                // Picture-in-picture needs a purchase. For a buyer whose "PIP" preference is false
                // (the default) and who lacks overlay permission, the permission is requested.
                // Non-buyers get the purchase dialog instead.
                if (LoginManager.instant().bPurchased) {
                    boolean bUsePip = (boolean) Tools.getSharedPreferences(activity, "PIP", false);
                    if (!bUsePip && !activity.checkDrawOverlayPermission()) {
                        activity.requestDrawOverlayPermission();
                    }
                } else {
                    showPurchaseDialog();
                }

                break;
            }


        }
    }

    /**
     * Public so other code can ask the user to upgrade. "Later" only dismisses the dialog, and
     * "Buy Now" starts billing through MainActivity.
     */
    public void showPurchaseDialog() {
        final MDCDialog dialog2 = new MDCDialog(getActivity(), 1);
        dialog2.setTitle("Upgrade");
        dialog2
                .setMessage("You need upgrade your app to use this feature. This is one-time payment");
        dialog2.setNegativeButton("Later",
                new MDCDialog.OnMDCDialogClickListener() {

                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView tvDialog) {
                        dialog2.dismiss();
                    }
                });
        dialog2.setPositiveButton("Buy Now",
                new MDCDialog.OnMDCDialogClickListener() {

                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView tvDialog) {
                        ((MainActivity) getActivity()).startBillingProduct();
                    }
                });
        dialog2.show();

    }

    private void openWebsite(String webpage) {
        Uri uri = Uri.parse(webpage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The browser is started only if some activity can handle the URI, so a link that nothing
        // handles is ignored rather than throwing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "[IPTV Player for Android] Feedback of version 2.0.4");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // The intent is wrapped in a chooser. Any ActivityNotFoundException from starting it is
        // caught and reported with a toast.
        try {
            startActivity(Intent.createChooser(intent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.show(getActivity(), "No email clients installed.", 1);
        }
    }

    public void updateAccount() {
        settingsLayout.updateAccount();
    }

    /**
     * Rebuilds the settings UI in place. It clears the old layout's items and views and
     * unregisters the receiver, then initUI creates a new layout and registers the receiver again,
     * and finally the account info is refreshed.
     */
    public void reset() {
        settingsLayout.resetItems();
        scrollView.removeAllViews();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        initUI();
        settingsLayout.updateAccount();
    }
}
