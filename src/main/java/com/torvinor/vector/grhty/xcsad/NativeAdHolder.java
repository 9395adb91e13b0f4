/*
 * Holds one NativeExpressAdView beside the inherited shown flag and load time; the getter returns
 * null until the setter runs.
 */
package com.torvinor.vector.grhty.xcsad;

import com.google.android.gms.ads.NativeExpressAdView;

/**
 * A loaded native ad waiting in a native manager's queue.
 */
public class NativeAdHolder extends AdHolder {
    private NativeExpressAdView adView;

    public NativeExpressAdView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressAdView adView) {
        this.adView = adView;
    }
}
