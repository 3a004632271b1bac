/*
 * Stand-in for the uni-app SDK's WeChat sign-in callback (a sign-in service; not rebuilt): WeChat starts
 * this Activity with its result; the stand-in keeps the intent it was handed, as the host's weixin
 * handling would take it, and finishes.
 */
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    public static Intent lastCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCallback(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleCallback(intent);
    }

    private void handleCallback(Intent intent) {
        lastCallback = intent;
        finish();
    }
}
