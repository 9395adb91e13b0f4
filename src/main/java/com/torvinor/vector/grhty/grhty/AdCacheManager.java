/*
 * Gives shared totals of queued ads, reading the public list fields of the ad managers directly.
 * Each count adds the sizes of two lists from each of two managers.
 * BannerAdManager.loadFallbackBanner uses the banner total to cap preloading. Stale entries are
 * included until a load runs the filters.
 */
package com.torvinor.vector.grhty.grhty;

import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.torvinor.vector.grhty.ads.BannerManager;
import com.torvinor.vector.grhty.ads.InterstitialAdManager;
import com.torvinor.vector.grhty.ads.InterstitialAdManager2;
import com.torvinor.vector.grhty.ads.NativeAdManager;
import com.torvinor.vector.grhty.ads.PrimaryNativeAdManager;

public class AdCacheManager {
    private static AdCacheManager instance = null;

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public int countCachedNativeAds() {
        return PrimaryNativeAdManager.getInstance().preloadedAds.size() + PrimaryNativeAdManager.getInstance().cachedAds.size()
                + NativeAdManager.getInstance().preloadedAds.size() + NativeAdManager.getInstance().cachedAds.size();
    }

    public int countCachedInterstitials() {
        return InterstitialAdManager.getInstance().preloadedAds.size() + InterstitialAdManager.getInstance().cachedAds.size()
                + InterstitialAdManager2.getInstance().preloadedAds.size() + InterstitialAdManager2.getInstance().cachedAds.size();
    }

    /**
     * Adds the primary and fallback queues of BannerAdManager to the two BannerManager lists.
     */
    public int countCachedBanners() {

        return BannerAdManager.getInstance().primaryBanners.size() + BannerAdManager.getInstance().fallbackBanners.size()
                + BannerManager.getInstance().banners.size() + BannerManager.getInstance().backupBanners.size();
    }
}
