/*
 * Displays a page whose address arrives as the "name" string extra of the launching intent.
 * onCreate loads that address, turns on JavaScript and installs a client that keeps navigation
 * inside the view. It then makes the back frame finish the screen and shows a banner ad in its
 * container.
 */
package com.tool.vector.messenger;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.tool.vector.messenger.base.BaseActivity;

public class MWebViewVectorActicity extends BaseActivity {

    /**
     * Holds the intent address so the client below can reload it; the callback's own url parameter
     * shadows this field, hence the qualified access.
     */
    private String url;

    private FrameLayout backFrame;


    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webView = findViewById(R.id.wb);
        backFrame = findViewById(R.id.fanhui);
        url = getIntent().getStringExtra("name");
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            // Any navigation reloads the page passed in the intent
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(MWebViewVectorActicity.this.url);
                // Returning true tells the WebView the load was handled here, so the requested
                // link itself is never opened.
                return true;
            }
        });

        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adLayout = findViewById(R.id.relative_ad_3);
        BannerAdManager.getInstance().showBanner(this,adLayout);
    }
}
