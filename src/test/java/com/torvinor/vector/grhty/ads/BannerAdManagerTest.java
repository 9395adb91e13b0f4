/*
 * Checks the order in which BannerAdManager.showBanner serves banners: its primary list, then its
 * fallback list, then BannerManager's banners and backup banners, and only with all of them empty
 * a banner loaded straight into the container. Each show gets a new container, and every view
 * served must be distinct.
 */
package com.torvinor.vector.grhty.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.tool.vector.messenger.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    @Test
    public void primaryThenFallbackThenBannerManagerAndNoBannerTwice() {
        AdQueues.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
        BannerManager bannerManager = BannerManager.getInstance();
        bannerAdManager.loadPrimaryBanner(activity);
        bannerAdManager.loadFallbackBanner(activity);
        bannerManager.loadBanner(activity);
        // Lets the posted loads answer so each of the three lists holds one banner.
        SimulatedDevice.settle();
        View primary = bannerAdManager.primaryBanners.get(0).getAdView();
        View fallback = bannerAdManager.fallbackBanners.get(0).getAdView();
        View second = bannerManager.banners.get(0).getAdView();

        assertSame(primary, show(activity));
        // The backup list is filled only after the first show, yet it is still expected to come
        // after BannerManager's own list.
        bannerManager.loadBackupBanner(activity);
        SimulatedDevice.settle();
        View backup = bannerManager.backupBanners.get(0).getAdView();
        assertSame(fallback, show(activity));
        assertSame(second, show(activity));
        assertSame(backup, show(activity));

        // With every list empty a banner loads straight into the container, shown once loaded.
        RelativeLayout container = new RelativeLayout(activity);
        bannerAdManager.showBanner(activity, container);
        assertEquals(View.GONE, container.getVisibility());
        SimulatedDevice.settle();
        assertEquals(View.VISIBLE, container.getVisibility());
        Set<View> shown = new HashSet<>();
        // The five views, the last loaded into the container, must all differ, so no banner is
        // served twice.
        for (View banner : new View[]{primary, fallback, second, backup, container.getChildAt(0)}) {
            assertFalse(shown.contains(banner));
            shown.add(banner);
        }
    }

    private static View show(Activity activity) {
        RelativeLayout container = new RelativeLayout(activity);
        BannerAdManager.getInstance().showBanner(activity, container);
        // A banner served from a list shows at once, with no load to wait for.
        assertEquals(View.VISIBLE, container.getVisibility());
        return container.getChildAt(0);
    }
}
