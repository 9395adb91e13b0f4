/*
 * Pairs an AdView with the inherited shown flag and load time; the view stays null until setAdView
 * runs.
 */
package com.torvinor.vector.grhty.xcsad;

import com.google.android.gms.ads.AdView;

/**
 * A loaded banner waiting in a banner manager's list.
 */
public class BannerHolder extends AdHolder {
    private AdView adView;

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
