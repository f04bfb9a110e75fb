/*
 * Base activity for sign-up screens that creates a FacebookUtils helper in onCreate and forwards
 * destroy, pause, resume and activity-result events to it, each one before the matching superclass
 * call.
 */
package com.synerex.iptv.view.baseview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.synerex.iptv.utils.FacebookUtils;

public class RegisterBaseActivity extends AppCompatActivity {
    /**
     * Set only in onCreate; every later override assumes it exists.
     */
    protected FacebookUtils facebookUtils;
    String tag = RegisterBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookUtils = new FacebookUtils();
        facebookUtils.init(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        facebookUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        facebookUtils.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        facebookUtils.onResume();
        super.onResume();
    }
}
