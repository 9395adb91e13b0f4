/*
 * Shows a fixed privacy page in a web view, with a back control and a banner ad. onCreate inflates
 * the layout, loads the page, makes the back frame close the screen, and then asks the shared
 * banner manager to fill the ad container.
 */
package com.tool.vector.messenger;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.tool.vector.messenger.base.BaseActivity;

public class BPrivacyVectorActivity extends BaseActivity {

    private WebView webView;

    private FrameLayout backFrame;

    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_mian);

        backFrame = findViewById(R.id.frame_1);
        adLayout = findViewById(R.id.relative_ad_18);
        webView = findViewById(R.id.webview);
        // JavaScript is not enabled on this view, unlike the generic web screen.
        webView.loadUrl("https://cdn.example/privacy.html");
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BannerAdManager.getInstance().showBanner(this,adLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
