/*
 * Application singleton that starts the app's managers, tracks the foreground activity, shows
 * server-sent messages as dialogs and runs the in-app billing flow. onCreate stores the instance
 * first, because the managers set up after it are handed this object as their context. Billing is
 * asynchronous: setupBillingClient connects, and on success loadPrice queries owned purchases and
 * sets LoginManager's purchased flag. New purchases arrive through onPurchasesUpdated, and
 * handlePurchase then sets the flag, broadcasts "update_purchase", sends the token to LoginManager
 * and acknowledges the purchase. The static activity field is what showMessage and its dialog
 * button read when they run.
 */
package com.vise.iptv.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bridalio.util.AsyncTask;
import com.vise.ads.AdsManager;
import com.vise.config.ConfigManager;
import com.vise.decrypter.Decrypter;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.CLog;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.utils.VolleyRequest;
import com.vise.iptv.view.MainActivity;
import com.vise.mdcdialog.MDCDialog;

import java.util.Arrays;
import java.util.List;

import mdc.libgeneral.NotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ConfigManager.ConfigManagerDelegate , PurchasesUpdatedListener{

    /**
     * Assigned in onCreate, so getContext and getInstant return null until then.
     */
    private static MainApplication sharedInstant = null;
    /**
     * The most recently resumed activity. It is cleared on destroy only when the destroyed
     * activity is still the stored one, so an activity resumed later is not dropped.
     */
    private static Activity activity;

    public static boolean mainActivityCreated;
    public static boolean isFirstLoadChannelActivity = true;
    public static boolean isExit = false;
    public static long now;
    private String tag = "MainApplication";
    public BillingClient billingClient;
    public SkuDetails skuDetails;
    /**
     * Product ids used only by the SKU details query in loadPrice.
     */
    List<String> skuList = Arrays.asList("com.iptvplayer.pro.android");


    /**
     * Only logs; the acknowledgement's result code is not checked.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.i("Billing", "onAcknowledgePurchaseResponse");

        }
    };
    public static Context getContext() { return sharedInstant; }
    public static MainApplication getInstant() { return sharedInstant; }

    public boolean bPIP = false;
    public Channel channel = null;
    /**
     * Does nothing for a null URL or activity, and swallows any exception from startActivity, such
     * as when no app can handle the URL.
     */
    private void openWeb(Activity activity, String strUrl) {
        if(strUrl == null || activity == null)
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(strUrl));
        try {
            activity.startActivity(intent);
        }catch (Exception e){
        }
    }
    private void loadAdsConfig() {
        AsyncTask task = new AsyncTask(this);
        task.setRunImmediately(true);
        // setRunImmediately(true) starts the task at once. A JSONException from loading the config
        // is printed, and the task returns null in every case.
        task.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                try {
                    // The version number 30 passed here is the same value that getVersionCode
                    // returns.
                    AdsManager.getInstant().loadConfig(sharedInstant, "com.iptvplayer.android", "2.1.5", 30);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate runs code that may live
        // in secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public int getVersionCode() {
        return 30;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every MainActivity creation, including a recreated one, so the server config
        // can be requested more than once.
        if(activity instanceof MainActivity)
            ConfigManager.sharedInstant().loadConfigFromServer("com.iptvplayer.android", "2.1.5");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(tag,  activity.getClass().getSimpleName() + " onActivityDestroyed");
        if (MainApplication.activity == activity)
            MainApplication.activity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityResumed");
        // Writes the static field through this, so it is shared by all callers of getActivity and
        // showMessage.
        this.activity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(tag,  activity.getClass().getSimpleName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(tag,  activity.getClass().getSimpleName() + " onActivityStopped");
    }


    @Override
    public void onCreate() {
        CLog.i(tag,"onCreate");
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Must come before the manager calls below, since loadAdsConfig and
        // ConfigManager.setContext use sharedInstant and would otherwise receive null.
        sharedInstant = this;
        Tools.getHashKey(this, "com.iptvplayer.android");
        ConfigManager.sharedInstant().setContext(sharedInstant);
        ConfigManager.sharedInstant().setDelegate(this);
        AdsManager.getInstant().setContext(this);
        VolleyRequest.sharedInstant().newRequestQueue(this);
        PlaylistManager.sharedInstant().setContext(this);
        loadAdsConfig();
        Playlist.loadPlaylist();
        Channel.loadLocalData();
        LoginManager.instant();
        Decrypter.getInstant().getParserRuleFromServer(this, "com.iptvplayer.android");

        NotificationManager.sharedInstant().init(this);
        NotificationManager.sharedInstant().loadNotificationFromServer("com.iptvplayer.android", "2.1.5", "Android");
        // Last step of onCreate. The connection result arrives later in onBillingSetupFinished.
        setupBillingClient();
    }

    /**
     * message is JSON whose title, text, TitleImageUrl and button fields, plus the button's title
     * and link, are all optional. No dialog is shown unless text is present, or when no activity
     * is stored. Invalid JSON is only printed.
     */
    @Override
    public void showMessage(String message) {
        Log.i(tag, "showMessage");
        if (activity == null)
            return;
        String strTitle = null, strText = null, strImage = null, strButtonTitle = null, strLink = null;
        try {
            JSONObject o = new JSONObject(message);
            if (o.has("title"))
                strTitle = o.getString("title");
            if (o.has("text"))
                strText = o.getString("text");
            if (o.has("TitleImageUrl"))
                strImage = o.getString("TitleImageUrl");
            if (o.has("button")) {
                JSONObject objButton = o.getJSONObject("button");
                if (objButton.has("title"))
                    strButtonTitle = objButton.getString("title");
                if(objButton.has("link"))
                    strLink = objButton.getString("link");
            }
            if(strText != null) {
                WebView webView = new WebView(activity);

                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // text is rendered as HTML in a transparent WebView that serves as the dialog's
                // body.
                webView.loadData(strText, "text/html", "UTF-8");
                MDCDialog alertDialog = new MDCDialog(activity, 4);
                alertDialog.setTitle(strTitle);
                alertDialog.setView(webView);
                // Copied into a final local so the anonymous click listener can capture it. A null
                // link makes openWeb a no-op.
                final String bLink = strLink;
                alertDialog.setPositiveButton(strButtonTitle, new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView view) {
                        // activity here is the static field read at click time, not when the
                        // dialog was built. If it has since been cleared, openWeb returns without
                        // acting.
                        openWeb(activity, bLink);
                    }

                });
                alertDialog.show();
            }
        }catch (JSONException e){ e.printStackTrace(); }
    }


    void handlePurchase(Purchase purchase) {
        // Purchases in any state other than PURCHASED are ignored here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The flag is set before the broadcast, so receivers of "update_purchase" already see
            // it as true.
            LoginManager.instant().bPurchased = true;
            Intent intent = new Intent("update_purchase");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            // The token is sent to LoginManager. The delegate only shows the message it returns,
            // if any.
            LoginManager.instant().setAccountPurchaseToken(purchase.getPurchaseToken(), new LoginManager.LoginDelegate() {
                @Override
                public void begin() {

                }

                @Override
                public void finish(String strMessage) {
                    if(strMessage != null)
                        Toast.show(getContext(), strMessage, android.widget.Toast.LENGTH_SHORT);
                }
            });

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The same purchase token goes to both LoginManager and the acknowledgement.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }
    private void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
    private void loadPrice() {
        // Does nothing except log when the client is not connected. loadPrice is called only after
        // a successful setup.
        if (billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // Marks the app purchased if any owned in-app purchase has a matching package
                    // name. It never resets the flag to false.
                    if(!list.isEmpty()) {
                        for (Purchase purchase : list) {
                            if(purchase.getPackageName().equals("com.iptvplayer.android")) {
                                LoginManager.instant().bPurchased = true;
                                break;
                            }
                        }
                    }
                }
            });

            // The SKU price query is disabled
            if(!LoginManager.instant().bPurchased && false) {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i("Billing", "querySkuDetailsAsync, responseCode: " + billingResult.getResponseCode());

                            if (list.size() > 0) {
                                setSkuDetails(list.get(0));
                            }
                        } else {
                            Log.i("Billing", "Can't querySkuDetailsAsync, responseCode: " + billingResult.getResponseCode());
                        }
                    }
                });
                Log.i("Billing", "App is Purchased");
            }
        } else {
            Log.i("Billing", "Billing Client not ready");
        }
    }

    public void clearPurchaseHistory() {

    }
    private void setupBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);

        // Registers this object as the PurchasesUpdatedListener, so onPurchasesUpdated receives
        // new purchases.
        builder.setListener(this).enablePendingPurchases();

        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("Billing", "BILLING | startConnection | RESULT OK");
                    loadPrice();

                } else {
                    Log.i("Billing", "BILLING | startConnection | RESULT: " + billingResult.getResponseCode());

                }
            }

        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.i("Billing", "onPurchasesUpdated: " + billingResult.getResponseCode());
        // The list can be null, and other response codes, such as a user cancellation, are only
        // logged. Each purchase in an OK result goes through handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    }
}
