package com.synerex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalio.util.ConnectionManager;
import com.squareup.picasso.Picasso;
import com.synerex.mdcdialog.ImageUtils;
import com.synerex.mdcdialog.MDCAdsItem;
import com.synerex.mdcdialog.MDCAdsManager;
import com.synerex.mdcdialog.MDCAdsView;

import org.json.JSONException;

/**
 * The app's house ads: the list comes from the ads server and MDCAdsManager rotates it. The banner
 * and the interstitial each show the next ad in an MDCAdsView.
 */
public class AdsManager {
    private static final String PATH = System.getProperty("iptv.server", "http://ads-config.example") + "/ads/get_ads.php";
    private static AdsManager instant;
    private AdsDelegate delegate;
    private String adsList;
    private ImageView ivAdsIcon;
    private MDCAdsView interstitial;
    private Activity interstitialActivity;

    /**
     * The house ads report only clicks; the other calls came from the ad networks, which are not part
     * of this build.
     */
    public interface AdsDelegate {
        void onAdsClick(AdsManager manager, boolean isCloseIcon);

        void onNextAds(AdsManager manager);

        void onCloseBtnClick(AdsManager manager);

        Activity getActivity();

        String getVersionName();

        void onRewardedVideoLoaded();

        void onRewardedVideoGained();
    }

    public static AdsManager getInstant() {
        if (instant == null) {
            instant = new AdsManager();
        }
        return instant;
    }

    /** The context in which the house ads keep their view counts. */
    public void setContext(Context context) {
        MDCAdsManager.shareInstant().setContext(context);
    }

    public void setDelegate(AdsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Blocking: call it off the UI thread. The server answers a JSON array of ads.
     */
    public void loadConfig(Context context, String appId, String versionName, int versionCode) throws JSONException {
        String path = PATH + "?AppId=" + appId + "&Version=" + versionName + "&VersionCode=" + versionCode;
        String response = (String) ConnectionManager.connectToServer(path, 60, 60);
        if (response == null) {
            return;
        }
        MDCAdsManager.shareInstant().setContext(context);
        MDCAdsManager.shareInstant().setAdsList(response);
        adsList = response;
    }

    /**
     * Starts the rotation again at the first ad, with fresh per-session view counts.
     */
    public void resetAdsIndex() {
        if (adsList == null) {
            return;
        }
        try {
            MDCAdsManager.shareInstant().setAdsList(adsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner: the next ad in an MDCAdsView, its button opening the ad's link and "Close"
     * reporting the close icon.
     */
    public View getAdsView() {
        final Activity activity = delegate.getActivity();
        FrameLayout layout = new FrameLayout(activity);
        layout.setId(R.id.fl_ads_id);
        final MDCAdsItem item = MDCAdsManager.shareInstant().nextAds();
        if (item == null) {
            return layout;
        }
        MDCAdsView adsView = new MDCAdsView(activity);
        adsView.setTitle(item.getTitle());
        adsView.setDes(item.getMessage());
        if (item.getIconUrl() != null) {
            ivAdsIcon = adsView.getIcon();
            ImageUtils.getInstant().loadImage(activity, item.getIconUrl(), ivAdsIcon, ImageUtils.TYPE_NETWORK);
        }
        adsView.setPositiveButton(item.getTextButton(), new MDCAdsView.MDCProductDelegate() {
            @Override
            public void onClick(MDCAdsView view, TextView button) {
                if (item.getLink() != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                    } catch (Exception e) {
                    }
                }
                if (delegate != null) {
                    delegate.onAdsClick(AdsManager.this, false);
                }
            }
        });
        adsView.setNegativeButton("Close", new MDCAdsView.MDCProductDelegate() {
            @Override
            public void onClick(MDCAdsView view, TextView button) {
                if (delegate != null) {
                    delegate.onAdsClick(AdsManager.this, true);
                }
            }
        });
        layout.addView(adsView.getRootView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void stopLoadAds() {
        if (ivAdsIcon != null) {
            Picasso.with(ivAdsIcon.getContext()).cancelRequest(ivAdsIcon);
        }
    }

    public void destroyAdsView() {
        stopLoadAds();
        ivAdsIcon = null;
    }

    public void loadInterstitial(Activity activity) {
        interstitial = new MDCAdsView(activity);
        interstitialActivity = activity;
    }

    /**
     * A view loaded for this activity is shown once; otherwise a new one is made.
     */
    public void showInterstitial(Activity activity) {
        if (interstitial == null || interstitialActivity != activity) {
            loadInterstitial(activity);
        }
        MDCAdsView view = interstitial;
        destroyInterstitial();
        view.show(MDCAdsManager.shareInstant().nextAds());
    }

    /**
     * Drops the loaded view; one already shown stays until the user closes it.
     */
    public void destroyInterstitial() {
        interstitial = null;
        interstitialActivity = null;
    }
}
