package com.synerex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synerex.mdcdialog.ImageUtils;
import com.synerex.mdcdialog.MDCAdsItem;
import com.synerex.mdcdialog.MDCAdsManager;
import com.synerex.mdcdialog.MDCAdsView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * The app's house ads: the list comes from the ads server and MDCAdsManager rotates it. A banner
 * shows the next ad's icon and title; an interstitial shows the next ad in an MDCAdsView.
 */
public class AdsManager {
    private static final String PATH = System.getProperty("iptv.server", "http://ads-config.example") + "/ads/get_ads.php";
    private static AdsManager instant;
    private String tag = AdsManager.class.getSimpleName();
    private Context context;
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

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDelegate(AdsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Blocking: call it off the UI thread. The server answers a JSON array of ads.
     */
    public void loadConfig(Context context, String appId, String versionName, int versionCode) throws JSONException {
        String path = PATH + "?AppId=" + appId + "&Version=" + versionName + "&VersionCode=" + versionCode;
        String response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int count;
                while ((count = inputStream.read(buff)) != -1) {
                    out.write(buff, 0, count);
                }
                inputStream.close();
                response = out.toString("UTF-8");
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.e(tag, "Can't load the ads: " + e);
        }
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

    public View getAdsView() {
        Context ctx = delegate != null ? delegate.getActivity() : context;
        FrameLayout layout = new FrameLayout(ctx);
        layout.setId(R.id.fl_ads_id);
        final MDCAdsItem item = MDCAdsManager.shareInstant().nextAds();
        if (item == null) {
            return layout;
        }
        int size = (int) (40 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout banner = new LinearLayout(ctx);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(Color.argb(200, 0, 0, 0));
        ivAdsIcon = new ImageView(ctx);
        ImageUtils.getInstant().loadImage(ctx, item.getIconUrl(), ivAdsIcon, ImageUtils.TYPE_NETWORK);
        banner.addView(ivAdsIcon, new LinearLayout.LayoutParams(size, size));
        TextView tvTitle = new TextView(ctx);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setPadding(size / 4, 0, size / 4, 0);
        banner.addView(tvTitle);
        TextView tvClose = new TextView(ctx);
        tvClose.setText("X");
        tvClose.setTextColor(Color.WHITE);
        tvClose.setPadding(size / 4, size / 4, size / 4, size / 4);
        banner.addView(tvClose);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getLink() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                if (delegate != null) {
                    delegate.onAdsClick(AdsManager.this, false);
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onAdsClick(AdsManager.this, true);
                }
            }
        });
        layout.addView(banner);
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
