/*
 * Keeps two newest-first queues of preloaded banner ad views, a primary one and a fallback one,
 * and places one into a caller-supplied layout on request. Each load method creates an AdView and
 * requests an ad. Only a successful load wraps the view in a BannerHolder stamped with the current
 * time, inserts it at the front, and passes the list through AdListFilter, which drops entries
 * older than 30 minutes and entries already shown. showBanner takes from the primary queue first,
 * then the fallback queue, and otherwise hands the container to BannerManager. The fallback load
 * is capped by the AdCacheManager total, which counts both queues here.
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torvinor.vector.grhty.xcsad.BannerHolder;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager {

    /**
     * Created lazily by the first getInstance call, so every caller shares this one object and its
     * two queues.
     */
    private static BannerAdManager instance = null;

    public static BannerAdManager getInstance() {
        if (instance == null)
            instance = new BannerAdManager();
        return instance;
    }

    /**
     * Holds the view most recently attached by showBanner from either queue.
     */
    private AdView currentAdView;

    public void showBanner(Context context, final RelativeLayout containerLayout) {
        if (containerLayout != null) {
            // The container stays hidden unless a queued banner is attached; when the call is
            // delegated, its visibility is left to BannerManager.
            containerLayout.setVisibility(View.GONE);
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            if (primaryBanners != null && primaryBanners.size() > 0 ) {
                containerLayout.setVisibility(View.VISIBLE);
                currentAdView = primaryBanners.get(0).getAdView();
                // An Android view can have only one parent, so the ad is detached from any earlier
                // container before addView; removeAllViews clears every child of that old parent,
                // not only the ad.
                ViewGroup currentAdViewParent = (ViewGroup) currentAdView.getParent();
                if (currentAdViewParent != null) {
                    currentAdViewParent.removeAllViews();
                }
                containerLayout.removeAllViews();
                containerLayout.addView(currentAdView);

                // The head is consumed here; since loads insert at index 0 it is the newest
                // banner, and the next call gets the one loaded before it.
                primaryBanners.get(0).setShown(true);
                primaryBanners.remove(0);

                // Stores the show time under "show_banner_ad_time" in the "banner_ad" preferences;
                // apply writes in the background.
                SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();
            }else if (fallbackBanners != null && fallbackBanners.size() > 0 ) {
                containerLayout.setVisibility(View.VISIBLE);
                currentAdView = fallbackBanners.get(0).getAdView();
                ViewGroup currentAdViewParent = (ViewGroup) currentAdView.getParent();
                if (currentAdViewParent != null) {
                    currentAdViewParent.removeAllViews();
                }
                containerLayout.removeAllViews();
                containerLayout.addView(currentAdView);

                fallbackBanners.get(0).setShown(true);
                fallbackBanners.remove(0);

                SharedPreferences preferences = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();
            } else {
                // Both queues are empty, so the still-hidden container is passed on for
                // BannerManager to fill.
                BannerManager.getInstance().showBanner(context, containerLayout);
            }
        }
    }


    /**
     * Public so AdCacheManager can sum their sizes; the filters replace each list with a new
     * object after every load, so a reference kept outside goes stale.
     */
    public List<BannerHolder> fallbackBanners = new ArrayList<>();
    public List<BannerHolder> primaryBanners = new ArrayList<>();

    /**
     * Starts a request only while fewer than two primary banners are queued, and the loaded ad is
     * kept only if that is still true. For example, with one queued, two quick calls both start
     * requests, the first to load brings the size to 2, and the second is discarded.
     */
    public void loadPrimaryBanner(Context context) {
        String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        if (!TextUtils.isEmpty(adUnitId)) {
            if (primaryBanners.size() < 2) {
                if (primaryBanners.size() <= 10) {
                    final AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(adUnitId);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Checked again at load time because other requests may have filled
                            // the queue while this one was pending.
                            if (primaryBanners.size() < 2) {

                                BannerHolder bannerAdHolder = new BannerHolder();
                                bannerAdHolder.setAdView(adView);
                                bannerAdHolder.setShown(false);
                                bannerAdHolder.setTimestamp(System.currentTimeMillis());

                                primaryBanners.add(0, bannerAdHolder);
                                primaryBanners = AdListFilter.keepRecentAds(primaryBanners);
                                // Both filters return a new list for non-empty input, so the
                                // results must be assigned back.
                                primaryBanners = AdListFilter.dropUsedAds(primaryBanners);
                            }
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Loading is asynchronous and only onAdLoaded is handled, so a failed request
                    // adds nothing.
                    adView.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Same flow as loadPrimaryBanner, but it is limited by the total across all four banner lists
     * in AdCacheManager, and it requests the fallback unit id, while the emptiness check tests the
     * primary id.
     */
    public void loadFallbackBanner(Context context) {
        String primaryAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
        if (!TextUtils.isEmpty(primaryAdUnitId)) {
            // For example, 1 primary, 1 fallback and 0 in each BannerManager list gives 2, so a
            // request starts; if the total reaches 3 before it loads, the recheck below discards
            // it.
            if (AdCacheManager.getInstance().countCachedBanners() < 3) {
                if (fallbackBanners.size() <= 10) {
                    String adUnitId = "YOUR_FALLBACK_BANNER_AD_UNIT_ID";
                    final AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(adUnitId);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (AdCacheManager.getInstance().countCachedBanners() < 3) {
                                BannerHolder bannerAdHolder = new BannerHolder();
                                bannerAdHolder.setAdView(adView);
                                bannerAdHolder.setShown(false);
                                bannerAdHolder.setTimestamp(System.currentTimeMillis());

                                fallbackBanners.add(0, bannerAdHolder);
                                fallbackBanners = AdListFilter.keepRecentAds(fallbackBanners);
                                fallbackBanners = AdListFilter.dropUsedAds(fallbackBanners);
                            }
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        }
    }
}
