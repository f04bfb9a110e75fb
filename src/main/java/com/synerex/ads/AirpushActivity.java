/*
 * Displays the HTML held in the static javascript field in a WebView with JavaScript enabled, and
 * closes when the close view is tapped. Whoever starts it sets javascript first; while it is null
 * the view stays empty.
 */
package com.synerex.ads;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AirpushActivity extends Activity {

    WebView webView;
    /**
     * Shared by all instances and read once in onCreate, so it must be set before the activity is
     * created.
     */
    public static String javascript;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airpush);
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        if (javascript != null) {
            webView.loadDataWithBaseURL(null, javascript, "text/html", "utf-8", null);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Keeps link navigation inside the given WebView by loading the URL there and returning true.
     */
    public class WebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
