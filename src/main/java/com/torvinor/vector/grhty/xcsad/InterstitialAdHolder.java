/*
 * Adds an InterstitialAd to the inherited shown flag and timestamp; it stays null until
 * setInterstitialAd is called, and the holder never loads or shows it.
 */
package com.torvinor.vector.grhty.xcsad;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A loaded interstitial waiting in an interstitial manager's queue.
 */
public class InterstitialAdHolder extends AdHolder {
    private InterstitialAd interstitialAd;

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
}
