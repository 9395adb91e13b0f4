/*
 * Fills three lists by hand with three entries each, then calls the banner, interstitial and
 * native loaders and lets them run. The counts must stay at exactly three, so any loader adding an
 * entry fails the test, and the primary native cachedAds must stay empty.
 */
package com.torvinor.vector.grhty.grhty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdView;
import com.tool.vector.messenger.SimulatedDevice;
import com.torvinor.vector.grhty.ads.AdQueues;
import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.torvinor.vector.grhty.ads.BannerManager;
import com.torvinor.vector.grhty.ads.InterstitialAdManager;
import com.torvinor.vector.grhty.ads.PrimaryNativeAdManager;
import com.torvinor.vector.grhty.xcsad.BannerHolder;
import com.torvinor.vector.grhty.xcsad.InterstitialAdHolder;
import com.torvinor.vector.grhty.xcsad.NativeAdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    @Test
    public void threeCachedAdsStopTheLoadersThatTheirCountsGate() {
        AdQueues.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            BannerHolder banner = new BannerHolder();
            // Only the banner holders get a view; the native and interstitial holders stay empty,
            // as the test only counts them.
            banner.setAdView(new AdView(activity));
            BannerAdManager.getInstance().primaryBanners.add(banner);
            PrimaryNativeAdManager.getInstance().preloadedAds.add(new NativeAdHolder());
            InterstitialAdManager.getInstance().cachedAds.add(new InterstitialAdHolder());
        }
        // None of these five calls may add an entry once settled, since three ads of each kind are
        // already held.
        BannerAdManager.getInstance().loadFallbackBanner(activity);
        BannerManager.getInstance().loadBanner(activity);
        BannerManager.getInstance().loadBackupBanner(activity);
        InterstitialAdManager.getInstance().preloadInterstitialAd(activity);
        PrimaryNativeAdManager.getInstance().preloadNativeAd(activity);
        SimulatedDevice.settle();

        assertEquals(3, AdCacheManager.getInstance().countCachedBanners());
        assertEquals(3, AdCacheManager.getInstance().countCachedNativeAds());
        assertEquals(3, AdCacheManager.getInstance().countCachedInterstitials());
        // preloadNativeAd, with three ads already preloaded, must not fill the cache list either.
        assertTrue(PrimaryNativeAdManager.getInstance().cachedAds.isEmpty());
    }
}
