/*
 * Application entry point that wires app-wide singletons and owns in-app billing. onCreate
 * registers for activity lifecycle callbacks and hands its context to the config, ads,
 * request-queue and playlist managers. It then loads local playlist and channel data, starts
 * analytics, the parser-rule download and the notification download, and connects the billing
 * client. The lifecycle callbacks keep the most recently resumed activity in a static field, which
 * showMessage and getActivity use as the host for dialogs, and MainActivity creation triggers a
 * server config load. Billing results set LoginManager's purchased flag, send a local
 * "update_purchase" broadcast and upload the purchase token.
 */
package com.synerex.iptv.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.flurry.android.FlurryAgent;
import com.bridalio.util.AsyncTask;
import com.synerex.ads.AdsManager;
import com.synerex.config.ConfigManager;
import com.vise.decrypter.Decrypter;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.bridalio.util.CLog;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.MainActivity;
import com.synerex.mdcdialog.MDCDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mdc.libgeneral.NotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends MultiDexApplication implements
        Application.ActivityLifecycleCallbacks,
        ConfigManager.ConfigManagerDelegate, PurchasesUpdatedListener {

    /**
     * Set in onCreate; getContext and getInstant return null before that runs.
     */
    private static MainApplication sharedInstant;
    /**
     * The most recently resumed activity. It is cleared only when that same activity is destroyed;
     * pausing or stopping leaves it set.
     */
    private static Activity activity;
    private String tag = MainApplication.class.getSimpleName();
    public static boolean mainActivityCreated = false;
    public static long now;

    public static boolean isExit = false;
    public static boolean isFirstLoadChannelActivity = true;

    @Override
    public void onCreate() {
        CLog.i(tag, "onCreate");
        super.onCreate();
        // Registered at application start, so the callbacks also see the first activity that is
        // created.
        registerActivityLifecycleCallbacks(this);
        // Must come before the ConfigManager call below, which passes this static field rather
        // than this; the ads task also reads it.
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
        // Called only for its side effect; the returned instance is discarded.
        LoginManager.instant();
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        Decrypter.getInstant().getParserRuleFromServer(this, "com.iptvplayer.android");

        NotificationManager.sharedInstant().init(this);
        NotificationManager.sharedInstant().loadNotificationFromServer("com.iptvplayer.android",
                "2.0.4",
                "Android");
        // Billing is connected last; purchases are only queried after its setup callback reports
        // OK.
        setupBillingClient();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getContext() {
        return sharedInstant;
    }

    public static MainApplication getInstant() {
        return sharedInstant;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            ConfigManager.sharedInstant().loadConfigFromServer("com.iptvplayer.android", "2.0.4");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityStarted");
    }


    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityResumed");
        // Stored as the host for dialogs shown by showMessage and returned by getActivity.
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + " onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(tag, activity.getClass().getSimpleName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(tag, activity.getClass().getSimpleName() + " onActivityDestroyed");
        // The identity check keeps a newer activity that has already resumed from being cleared
        // when an older one is destroyed.
        if (MainApplication.activity == activity)
            MainApplication.activity = null;
    }

    /**
     * Runs the ads config load through the task helper with setRunImmediately(true). A
     * JSONException from the load is printed and ignored, and the task returns null.
     */
    private void loadAdsConfig() {
        AsyncTask asyncTask = new AsyncTask(this);
        asyncTask.setRunImmediately(true);
        asyncTask.start(null, new AsyncTask.ITask() {


            @Override
            public Object executeTask(Object data) {
                try {
                    AdsManager.getInstant().loadConfig(sharedInstant,
                            "com.iptvplayer.android",
                            "2.0.4",
                            21);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * ConfigManager callback that reads message as JSON with optional title, text, TitleImageUrl
     * and button keys; button may hold title and link. Nothing is shown when no activity is
     * tracked or when text is absent. Malformed JSON is printed and dropped.
     */
    @Override
    public void showMessage(String message) {
        Log.i(tag, "showMessage");
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String title = null, text = null, TitleImageUrl = null, btnTitle = null, btnLink = null;
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("text")) {
                text = jsonObject.getString("text");
            }
            if (jsonObject.has("TitleImageUrl")) {
                TitleImageUrl = jsonObject.getString("TitleImageUrl");
            }
            if (jsonObject.has("button")) {
                JSONObject button = jsonObject.getJSONObject("button");
                if (button.has("title")) {
                    btnTitle = button.getString("title");
                }
                if (button.has("link")) {
                    btnLink = button.getString("link");
                }
            }
            if (text != null) {
                // The text is treated as HTML and shown in a transparent WebView, so the dialog
                // background shows through.
                final WebView webView = new WebView(activity);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadData(text, "text/html", "UTF-8");
                MDCDialog mdcDialog = new MDCDialog(activity, 4);
                mdcDialog.setTitle(title);
                mdcDialog.setView(webView);
                // Copied to a final local so the anonymous click listener can capture it.
                final String bLink = btnLink;
                mdcDialog.setPositiveButton(btnTitle, new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView btn) {
                        // With no link in the message, openWeb returns without starting anything.
                        openWeb(activity, bLink);
                    }
                });
                mdcDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the tracked resumed activity: null before the first resume and after that activity
     * is destroyed.
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL. Null input is ignored, and a failure to start it,
     * such as no app handling the URL, is swallowed.
     */
    private void openWeb(Activity activity, String url) {
        if (url == null || activity == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            // Can't open the browser
        }
    }

    /***
     * Billing ----------------------------------------------------------------------------------------
     */
    public BillingClient billingClient;
    /**
     * The acknowledgement result is only logged; its response code is not checked.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Log.i("Billing", "onAcknowledgePurchaseResponse");
        }
    };

    /**
     * The single in-app product whose details loadPrice fetches when no matching purchase is
     * found.
     */
    List<String> skuList = Arrays.asList("com.iptvplayer.pro.android");
    /**
     * First SKU returned by the details query. It stays null until that query succeeds with a
     * non-empty list, and it is not fetched when a purchase is already found.
     */
    public SkuDetails skuDetails;
    public boolean bPIP = false;
    public Channel channel = null;

    /**
     * Builds the client with this application as the purchase listener and pending purchases
     * enabled, then connects asynchronously. Only a setup result of OK goes on to loadPrice;
     * onBillingServiceDisconnected does nothing.
     */
    private void setupBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    Log.i("Billing", "BILLING | startConnection | RESULT OK");
                    loadPrice();
                } else {
                    Log.i("Billing", "BILLING | startConnection | RESULT: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Checks the locally cached purchases first. Any in-app purchase whose package name matches
     * marks the app as purchased and skips the price query. Otherwise it asks asynchronously for
     * the details of the single SKU and keeps the first result.
     */
    private void loadPrice() {
        if (billingClient.isReady()) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (!result.getPurchasesList().isEmpty()) {
                for (Iterator<Purchase> iterator = result.getPurchasesList().iterator(); iterator.hasNext(); ) {
                    Purchase purchase = iterator.next();
                    if (purchase.getPackageName().equals("com.iptvplayer.android")) {
                        LoginManager.instant().bPurchased = true;
                        // Stops at the first match, since one owned purchase is enough to set the
                        // flag.
                        break;
                    }
                }
            }
            // The flag is read after the scan, so a flag that was already set also skips the
            // query.
            if (!LoginManager.instant().bPurchased) {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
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
            } else {
                Log.i("Billing", "App is Purchased");
            }
        } else {
            Log.i("Billing", "Billing Client not ready");
        }
    }

    private void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.i("Billing", "onPurchasesUpdated: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Only the PURCHASED state counts; purchases in any other state, such as pending, are left
     * alone.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LoginManager.instant().bPurchased = true;

            // broadcast the purchase update
            Intent intent = new Intent("update_purchase");
            // Receivers registered with LocalBroadcastManager for "update_purchase" are told
            // within the process; the intent carries no extras.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            // Passes the purchase token to LoginManager. A non-null finish message is shown as a
            // toast, and begin does nothing.
            LoginManager.instant().setAccountPurchaseToken(purchase.getPurchaseToken(), new LoginManager.LoginDelegate() {
                @Override
                public void begin() {

                }

                @Override
                public void finish(String message) {
                    if (message != null) {
                        Toast.show(getContext(), message, 0);
                    }
                }
            });

            // Purchases that are already acknowledged are skipped, so delivering one again sends
            // no second acknowledgement.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Consumes every owned in-app purchase, which ends ownership so the product can be bought
     * again. Each consume runs asynchronously and its outcome is only logged. It reads the cache
     * directly, so billingClient must already be set up.
     */
    public void clearPurchaseHistory() {
        // Consumes all in-app purchases
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> list = result.getPurchasesList();
        for (Purchase purchase : list) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchase.getPurchaseToken() != null) {
                        Log.i("Billing", "onPurchases Updated consumeAsync, purchases token removed: " + purchase.getPurchaseToken());
                    } else {
                        Log.i("Billing", "onPurchases some troubles happened: $responseCode");
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /***
     * Billing ----------------------------------------------------------------------------------------
     */


    @Override
    public int getVersionCode() {
        // The same number that loadAdsConfig passes as the version to the ads config load.
        return 21;
    }
}
