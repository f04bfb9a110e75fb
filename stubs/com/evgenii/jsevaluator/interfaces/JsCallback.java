// Stand-in for com.evgenii.jsevaluator (JavaScript evaluation through a hidden WebView), which is not served.
// It hands the script on to Rhino (org.mozilla:rhino) and calls back on the main thread, as the Android one does.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
