/*
 * Empties the preload, cache and banner lists of all six ad managers through their package-visible
 * fields, so that the counts a test asserts start from zero.
 */
package com.torvinor.vector.grhty.ads;

/**
 * The ad managers are singletons that outlive a test: this empties every queue they keep.
 */
public final class AdQueues {

    private AdQueues() {
    }

    /**
     * A list added to any manager must be cleared here too, or ads left by an earlier test would
     * count in the next.
     */
    public static void clear() {
        PrimaryNativeAdManager.getInstance().preloadedAds.clear();
        PrimaryNativeAdManager.getInstance().cachedAds.clear();
        NativeAdManager.getInstance().preloadedAds.clear();
        NativeAdManager.getInstance().cachedAds.clear();
        InterstitialAdManager.getInstance().preloadedAds.clear();
        InterstitialAdManager.getInstance().cachedAds.clear();
        InterstitialAdManager2.getInstance().preloadedAds.clear();
        InterstitialAdManager2.getInstance().cachedAds.clear();
        BannerAdManager.getInstance().primaryBanners.clear();
        BannerAdManager.getInstance().fallbackBanners.clear();
        BannerManager.getInstance().banners.clear();
        BannerManager.getInstance().backupBanners.clear();
    }
}
