// Stand-in for com.evgenii.jsevaluator (JavaScript evaluation through a hidden WebView), which is not served.
// It hands the script on to Rhino (org.mozilla:rhino) and calls back on the main thread, as the Android one does.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Scriptable;

public class JsEvaluator {
    private final Handler mainHandler;

    public JsEvaluator(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Evaluates the script off the main thread; its last value comes back as a string. */
    public void evaluate(final String js, final JsCallback callback) {
        new Thread(() -> {
            String result = null, error = null;
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            try {
                cx.setOptimizationLevel(-1);
                Scriptable scope = cx.initStandardObjects();
                result = org.mozilla.javascript.Context.toString(cx.evaluateString(scope, js, "script", 1, null));
            } catch (RuntimeException e) {
                error = e.getMessage();
            } finally {
                org.mozilla.javascript.Context.exit();
            }
            final String value = result, errorMessage = error;
            mainHandler.post(() -> {
                if (errorMessage == null)
                    callback.onResult(value);
                else
                    callback.onError(errorMessage);
            });
        }).start();
    }
}
