/*
 * Robolectric tests of AdDispatcher and the ad managers it walks through: native ads and
 * interstitials are tried in the order configured in StringKeys, each source serving a queued ad
 * first and otherwise loading one on the spot or handing on to the next. The ad views answer
 * loadAd on the main looper, succeeding only with an ad unit id, so the assertions made before and
 * after SimulatedDevice.settle() tell the immediate path from the one that waits for a load. The
 * managers are singletons, so @Before empties their queues, and the "show_time" preference tells
 * whether an interstitial was shown.
 */
package com.torvinor.vector.grhty.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.tool.vector.messenger.SimulatedDevice;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.StringKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdDispatcherTest {
    private Activity activity;
    private RelativeLayout container;
    /** PrimaryNativeAdManager's place in the configured native order. */
    private int primaryIndex;

    @Before
    public void emptyQueues() throws Exception {
        AdQueues.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        // Position of "1" in the comma-separated order, so an order of "2,1,3" gives 1; test
        // failedNativeLoadHandsOnToTheNextSource also needs NativeAdManager to sit just before it.
        primaryIndex = Arrays.asList(StringKeys.getNativeAdOrder().split(",")).indexOf("1");
        // The interstitial tests launch this package.
        SimulatedDevice.installApp("org.example.chat", "Chat", 0);
    }

    @Test
    public void initAdsFillsTheQueuesOfEverySourceWithAnAdUnit() {
        AdDispatcher.getInstance().initAds(activity);
        SimulatedDevice.settle();
        // A single initAds must leave exactly one preloaded and one cached ad for each source that
        // has an ad unit.
        assertEquals(1, PrimaryNativeAdManager.getInstance().preloadedAds.size());
        assertEquals(1, PrimaryNativeAdManager.getInstance().cachedAds.size());
        assertEquals(1, InterstitialAdManager.getInstance().preloadedAds.size());
        assertEquals(1, InterstitialAdManager.getInstance().cachedAds.size());
        assertEquals(1, BannerManager.getInstance().banners.size());
        // Three banners are counted in all, only one of them in BannerManager.banners.
        assertEquals(3, AdCacheManager.getInstance().countCachedBanners());
        // their loaders have no ad unit
        assertEquals(0, NativeAdManager.getInstance().preloadedAds.size() + NativeAdManager.getInstance().cachedAds.size()
                + InterstitialAdManager2.getInstance().preloadedAds.size() + InterstitialAdManager2.getInstance().cachedAds.size());
    }

    @Test
    public void nativeAdComesFromTheQueueElseLoadsOnTheSpotHiddenUntilLoaded() {
        PrimaryNativeAdManager.getInstance().preloadSecondNativeAd(activity);
        SimulatedDevice.settle();
        // Kept to check by identity that showNativeAd used the queued view rather than a new one.
        NativeExpressAdView queued = PrimaryNativeAdManager.getInstance().preloadedAds.get(0).getAdView();
        AdDispatcher.getInstance().showNativeAd(activity, container, primaryIndex);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(queued, adIn(container));
        // Showing takes the ad out of the queue, so the next call finds it empty.
        assertTrue(PrimaryNativeAdManager.getInstance().preloadedAds.isEmpty());

        RelativeLayout second = new RelativeLayout(activity);
        AdDispatcher.getInstance().showNativeAd(activity, second, primaryIndex);
        // With the queue empty the container stays hidden while an ad loads on the spot, and turns
        // visible only once that posted load answers.
        assertEquals(View.GONE, second.getVisibility());
        assertNotSame(queued, adIn(second));
        SimulatedDevice.settle();
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void failedNativeLoadHandsOnToTheNextSource() {
        PrimaryNativeAdManager.getInstance().preloadSecondNativeAd(activity);
        SimulatedDevice.settle();
        NativeExpressAdView queued = PrimaryNativeAdManager.getInstance().preloadedAds.get(0).getAdView();
        // NativeAdManager placed just before the primary source: its ad unit is empty, so it fails.
        NativeAdManager.getInstance().showAd(activity, container, primaryIndex - 1);
        // Hidden while the failing load is pending; once it fails, the primary source, next in the
        // order, serves its queued view.
        assertEquals(View.GONE, container.getVisibility());
        SimulatedDevice.settle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(queued, adIn(container));
    }

    @Test
    public void queuedInterstitialLaunchesTheAppWhenItClosesThenTheIntervalLaunchesAtOnce() {
        InterstitialAdManager.getInstance().preloadSecondInterstitialAd(activity);
        SimulatedDevice.settle();
        AdDispatcher.getInstance().showInterstitialOrLaunch(activity, 0, "org.example.chat");
        // The queued interstitial is taken at once, but the app starts only after the ad closes,
        // which happens on the main looper.
        assertTrue(InterstitialAdManager.getInstance().preloadedAds.isEmpty());
        assertNull(SimulatedDevice.nextStartedActivity());
        SimulatedDevice.settle();
        assertEquals("org.example.chat", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());

        InterstitialAdManager.getInstance().preloadSecondInterstitialAd(activity);
        SimulatedDevice.settle();
        // Right after a shown interstitial the app launches at once, although an ad is queued
        // again.
        AdDispatcher.getInstance().showInterstitialOrLaunch(activity, 0, "org.example.chat");
        assertEquals("org.example.chat", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());
        // Within that interval showInterstitialAd shows nothing and leaves the queued ad in place,
        // so the queue still holds one.
        AdDispatcher.getInstance().showInterstitialAd(activity, 0);
        SimulatedDevice.settle();
        assertNull(SimulatedDevice.nextStartedActivity());
        assertEquals(1, InterstitialAdManager.getInstance().preloadedAds.size());
    }

    @Test
    public void interstitialWithoutAppShowsAndLaunchesNothing() {
        InterstitialAdManager.getInstance().preloadInterstitialAd(activity);
        SimulatedDevice.settle();
        AdDispatcher.getInstance().showInterstitialAd(activity, 0);
        SimulatedDevice.settle();
        // preloadInterstitialAd fills cachedAds; showing must empty it and store a show_time.
        assertTrue(InterstitialAdManager.getInstance().cachedAds.isEmpty());
        assertTrue(showTime() > 0);
        assertNull(SimulatedDevice.nextStartedActivity());
    }

    @Test
    public void withNothingQueuedTheOrderReachesTheDirectLaunch() {
        // No source has an ad, so the whole order is walked down to the direct launch and
        // show_time stays unset.
        AdDispatcher.getInstance().showInterstitialOrLaunch(activity, 0, "org.example.chat");
        assertEquals("org.example.chat", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());
        assertEquals(0, showTime());
    }

    @Test
    public void theLastSourceWithNothingQueuedLaunchesTheAppAtOnce() {
        // Index of the last source in the comma-separated order; an order like "3,1,2" gives 2.
        int last = StringKeys.getInterstitialOrder().split(",").length - 1;
        // At the last place with nothing queued both interstitial managers launch the app
        // directly, having no next source.
        InterstitialAdManager.getInstance().showInterstitialAd(activity, last, "org.example.chat");
        assertEquals("org.example.chat", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());
        InterstitialAdManager2.getInstance().showAd(activity, last, "org.example.chat");
        assertEquals("org.example.chat", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());
    }

    private long showTime() {
        // 0 is the default when no interstitial was ever shown.
        return activity.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).getLong("show_time", 0);
    }

    private static View adIn(RelativeLayout container) {
        // The ad view sits one level down, inside the container's first child.
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }
}
