/*
 * Checks AdListFilter's static helpers for banner, native and interstitial lists: keepRecent drops
 * holders stamped more than thirty minutes ago, dropUsed drops holders marked shown, and pxToDip
 * converts pixels to the nearest dip. Each list mixes one kept and one dropped entry, the kept one
 * placed first or second.
 */
package com.torvinor.vector.grhty.grhty;

import static org.junit.Assert.assertEquals;

import com.torvinor.vector.grhty.xcsad.AdHolder;
import com.torvinor.vector.grhty.xcsad.BannerHolder;
import com.torvinor.vector.grhty.xcsad.InterstitialAdHolder;
import com.torvinor.vector.grhty.xcsad.NativeAdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdListFilterTest {
    /**
     * One minute in milliseconds, 60000.
     */
    private static final long MINUTE = 60 * 1000;

    @Test
    public void keepRecentDropsEntriesOlderThanThirtyMinutes() {
        long now = System.currentTimeMillis();
        // An entry 31 minutes old is dropped and one 29 minutes old kept; exactly 30 minutes is
        // not checked.
        List<BannerHolder> banners = Arrays.asList(holder(new BannerHolder(), now - 31 * MINUTE, false), holder(new BannerHolder(), now - 29 * MINUTE, false));
        assertEquals(banners.subList(1, 2), AdListFilter.keepRecentAds(banners));
        List<NativeAdHolder> natives = Arrays.asList(holder(new NativeAdHolder(), now, false), holder(new NativeAdHolder(), now - 31 * MINUTE, false));
        assertEquals(natives.subList(0, 1), AdListFilter.keepRecentNativeAds(natives));
        List<InterstitialAdHolder> interstitials = Arrays.asList(holder(new InterstitialAdHolder(), now - 31 * MINUTE, false), holder(new InterstitialAdHolder(), now, false));
        assertEquals(interstitials.subList(1, 2), AdListFilter.keepRecentInterstitials(interstitials));
    }

    @Test
    public void dropUsedDropsShownEntries() {
        long now = System.currentTimeMillis();
        List<BannerHolder> banners = Arrays.asList(holder(new BannerHolder(), now, true), holder(new BannerHolder(), now, false));
        // Both entries are fresh, so only the shown flag decides.
        assertEquals(banners.subList(1, 2), AdListFilter.dropUsedAds(banners));
        List<NativeAdHolder> natives = Arrays.asList(holder(new NativeAdHolder(), now, false), holder(new NativeAdHolder(), now, true));
        assertEquals(natives.subList(0, 1), AdListFilter.dropUsedNativeAds(natives));
        List<InterstitialAdHolder> interstitials = Arrays.asList(holder(new InterstitialAdHolder(), now, true), holder(new InterstitialAdHolder(), now, false));
        assertEquals(interstitials.subList(1, 2), AdListFilter.dropUsedInterstitials(interstitials));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pxToDipRoundsToTheNearestDip() {
        assertEquals(151, AdListFilter.pxToDip(RuntimeEnvironment.getApplication(), 301));
        assertEquals(150, AdListFilter.pxToDip(RuntimeEnvironment.getApplication(), 300.9f));
    }

    /**
     * Returns the same holder typed as given, so it fits lists of BannerHolder, NativeAdHolder or
     * InterstitialAdHolder.
     */
    private static <T extends AdHolder> T holder(T holder, long timestamp, boolean shown) {
        holder.setTimestamp(timestamp);
        holder.setShown(shown);
        return holder;
    }
}
