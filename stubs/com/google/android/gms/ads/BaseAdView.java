/*
 * Stand-in for the Google Mobile Ads SDK's common ad view: a blank view of the ad's size. loadAd
 * answers on the main looper, loaded when an ad unit id is set, else with the invalid-request
 * error; no network is asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class BaseAdView extends View {

    private String adUnitId;
    private AdListener adListener;
    private int widthPx;
    private int heightPx;

    BaseAdView(Context context) {
        super(context);
    }

    /**
     * Sizes are truncated to whole pixels, and a second call is allowed here, while the SDK's
     * AdView throws when its size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        widthPx = (int) (adSize.width * density);
        heightPx = (int) (adSize.height * density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(widthPx, widthMeasureSpec), resolveSize(heightPx, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    if (TextUtils.isEmpty(adUnitId)) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    } else {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

}
