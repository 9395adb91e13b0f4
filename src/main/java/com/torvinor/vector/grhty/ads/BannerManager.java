/*
 * Holds loaded banner views in two newest-first lists and moves one into a container on each
 * showBanner call. loadBanner and loadBackupBanner each start one request. Its listener inserts
 * the loaded banner and then replaces the list with the output of AdListFilter, while
 * AdCacheManager's banner count limits how many are held. A banner taken from a list is flagged
 * and removed. Every shown banner, including one loaded on the spot once it loads, stamps the time
 * in the banner preferences. getInstance creates the single instance on first use without locking.
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;
import com.torvinor.vector.grhty.xcsad.BannerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Second banner source. BannerAdManager hands it the container when its own two lists are empty;
 * banners is served before backupBanners, and with both empty a banner is loaded on the spot.
 */
public class BannerManager {

    private static BannerManager instance = null;

    public static BannerManager getInstance() {
        if (instance == null)
            instance = new BannerManager();
        return instance;
    }

    /**
     * Newest first. After each successful load the field is reassigned to the filtered list, so
     * code should read the field again rather than keep the old list object.
     */
    public List<BannerHolder> banners = new ArrayList<>();
    public List<BannerHolder> backupBanners = new ArrayList<>();

    public void showBanner(final Context context, final RelativeLayout containerLayout) {
        // backupBanners is used only while banners is empty.
        List<BannerHolder> queue = banners.size() > 0 ? banners : backupBanners;
        if (queue.size() > 0) {
            containerLayout.removeAllViews();
            containerLayout.addView(queue.get(0).getAdView());
            containerLayout.setVisibility(View.VISIBLE);
            // Flagged before it leaves the queue, so each cached banner is displayed at most once
            // through this method.
            queue.get(0).setShown(true);
            queue.remove(0);
            recordShowTime(context);
        } else {
            // This banner is not added to either list; it only goes into the container. If the
            // load fails, no listener handles it and the container's visibility stays as it was.
            AdView adView = newBanner(context, "YOUR_SECOND_BANNER_AD_UNIT_ID");
            // The container stays hidden until the banner has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    containerLayout.setVisibility(View.VISIBLE);
                    recordShowTime(context);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
            containerLayout.removeAllViews();
            containerLayout.addView(adView);
        }
    }

    /** Same preference file and key as BannerAdManager. */
    private void recordShowTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE).edit();
        editor.putLong("show_banner_ad_time", System.currentTimeMillis());
        editor.apply();
    }

    public void loadBanner(Context context) {
        load(context, "YOUR_SECOND_BANNER_AD_UNIT_ID", false);
    }

    public void loadBackupBanner(Context context) {
        load(context, "YOUR_BACKUP_BANNER_AD_UNIT_ID", true);
    }

    /**
     * Like BannerAdManager's loaders: the banner total across both managers stays under 3, checked
     * before the request and again when it loads, and the newest banner goes first.
     */
    private void load(Context context, String adUnitId, final boolean backup) {
        // With 3 or more banners counted by AdCacheManager, no request starts at all.
        if (AdCacheManager.getInstance().countCachedBanners() >= 3) {
            return;
        }
        // Each call builds a new AdView. A failed load has no handler here, so nothing is retried.
        final AdView adView = newBanner(context, adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Example: with 2 cached, a request starts. If another load finishes first and
                // brings the count to 3, this banner is discarded here.
                if (AdCacheManager.getInstance().countCachedBanners() < 3) {
                    BannerHolder bannerHolder = new BannerHolder();
                    bannerHolder.setAdView(adView);
                    bannerHolder.setShown(false);
                    bannerHolder.setTimestamp(System.currentTimeMillis());
                    // backup is fixed when load is called and decides which list receives the
                    // banner.
                    List<BannerHolder> list = backup ? backupBanners : banners;
                    list.add(0, bannerHolder);
                    // keepRecentAds runs first and dropUsedAds second, and the result replaces the
                    // field of the list that received the banner.
                    list = AdListFilter.dropUsedAds(AdListFilter.keepRecentAds(list));
                    if (backup) {
                        backupBanners = list;
                    } else {
                        banners = list;
                    }
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Standard banner size. The caller sets the listener and starts the load.
     */
    private static AdView newBanner(Context context, String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
