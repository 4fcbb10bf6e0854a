package rh.rach.battery.activities;

import android.os.Bundle;
import android.webkit.WebView;

import rh.rach.battery.R;

/**
 * Shows a privacy policy in a WebView: the page in the "url" extra, else the app's own policy from
 * its assets.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    static final String appPolicyUrl = "file:///android_asset/privacy_policy.html";

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        ((WebView) findViewById(R.id.wvPrivacyPolicy)).loadUrl(url != null ? url : appPolicyUrl);
    }
}
