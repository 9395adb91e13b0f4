/*
 * Shows interstitial ads from two in-memory lists and fills those lists in the background. showAd
 * takes the head of preloadedAds, or else the head of cachedAds, shows it, removes it, and records
 * the time under "show_time" in the "interstitialAd" preferences, which AdDispatcher reads to
 * space out later shows. When the ad switch is "0" or both lists are empty, it hands the request
 * back to AdDispatcher at loadIndex + 1, or launches the package itself when no later position
 * exists. cacheAd and preloadAd each start one load, and its success callback puts the loaded ad
 * at the front of its list and filters that list through AdListFilter.
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.torvinor.vector.grhty.xcsad.InterstitialAdHolder;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager2 {
    /**
     * Filled by cacheAd. showAd reads it only when preloadedAds has no usable head. New ads go to
     * index 0, so the newest one is shown first.
     */
    public List<InterstitialAdHolder> cachedAds = new ArrayList<>();
    /**
     * showAd tries this list first. preloadAd fills it the same way cacheAd fills cachedAds.
     */
    public List<InterstitialAdHolder> preloadedAds = new ArrayList<>();
    private static InterstitialAdManager2 instance = null;

    public static InterstitialAdManager2 getInstance() {
        if (instance == null) {
            return instance = new InterstitialAdManager2();
        }
        return instance;
    }

    /**
     * loadIndex is this source's position in the interstitial order list. A null or empty
     * packageName selects the show-only path. Any other value is launched after the ad closes, or
     * at once when no ad can be shown.
     */
    public void showAd(final Context context, final int loadIndex, final String packageName) {
        // When the key is "0" this source is skipped, and the fallback keeps the same show-only or
        // launch variant. The check against length - 1 keeps loadIndex + 1 within
        // StringKeys.getInterstitialOrder().
        if ("0".equals(StringKeys.getAdSwitch())) {
            if (TextUtils.isEmpty(packageName)) {
                // Example: with order "2,1" (length 2) and loadIndex 0, 0 < 1 holds, so position 1
                // is tried. At loadIndex 1 the chain stops and nothing is shown.
                if (loadIndex < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialAd(context, loadIndex + 1);
                }
            } else {
                if (loadIndex < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialOrLaunch(context, loadIndex + 1, packageName);
                } else {
                    // No later source: the package is launched without an ad.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
            // Returning here leaves both lists untouched while the switch is "0".
            return;
        }
        // Only the head element is used. A null head falls through to the cached list.
        if (preloadedAds != null && preloadedAds.size() > 0 && preloadedAds.get(0) != null) {
            preloadedAds.get(0).getInterstitialAd().show();
            // The package is launched only when the ad is closed, so in the launch variant the app
            // opens after the user dismisses the ad.
            preloadedAds.get(0).getInterstitialAd().setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (!TextUtils.isEmpty(packageName)) {
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                    }
                }
            });
            // Marking and removing the head means the next call shows the following ad or falls
            // back to the next source.
            preloadedAds.get(0).setShown(true);
            preloadedAds.remove(0);
            SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // AdDispatcher compares this time against the configured interval. apply updates the
            // in-memory preferences at once and writes them to disk in the background, so an
            // immediate check already sees the new time.
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();
        } else if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
            cachedAds.get(0).getInterstitialAd().show();
            cachedAds.get(0).getInterstitialAd().setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (!TextUtils.isEmpty(packageName)) {
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                    }
                }
            });
            cachedAds.get(0).setShown(true);
            cachedAds.remove(0);
            SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();
        } else {
            // Nothing cached: move on to the next configured interstitial source
            if (TextUtils.isEmpty(packageName)) {
                if (loadIndex < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialAd(context, loadIndex + 1);
                }
            } else {
                if (loadIndex < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialOrLaunch(context, loadIndex + 1, packageName);
                } else {
                    // No later source: the package is launched without an ad.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
        }
    }

    public void cacheAd(final Context context) {
        if (!TextUtils.isEmpty("") && AdCacheManager.getInstance().countCachedNativeAds() < 3) {
            // A load may start while the list holds up to 5 entries, so a successful load can
            // bring it to 6 before filtering.
            if (cachedAds.size() <= 5) {
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("");
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loading is asynchronous. The list changes only in onAdLoaded below.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The native-ad count is checked again when the load finishes, so an ad
                        // that arrives after the limit is reached is dropped rather than kept.
                        if (AdCacheManager.getInstance().countCachedNativeAds() < 3) {
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                                interstitialAdHolder.setTimestamp(System.currentTimeMillis());
                                interstitialAdHolder.setShown(false);
                                interstitialAdHolder.setInterstitialAd(interstitialAd);
                                // Inserting at 0 makes this the ad that showAd takes next. Both
                                // filters replace the list reference, so the field must be read
                                // again rather than holding on to an older list.
                                cachedAds.add(0, interstitialAdHolder);
                                cachedAds = AdListFilter.keepRecentInterstitials(cachedAds);
                                cachedAds = AdListFilter.dropUsedInterstitials(cachedAds);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed load is ignored. No retry is scheduled and the list stays as it
                        // was.
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }
    }

    public void preloadAd(final Context context) {
        if (!TextUtils.isEmpty("") && AdCacheManager.getInstance().countCachedNativeAds() < 3) {
            // Same limits and steps as cacheAd, but the result fills preloadedAds, the list that
            // showAd tries first.
            if (preloadedAds.size() <= 5) {
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("");
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdCacheManager.getInstance().countCachedNativeAds() < 3) {
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                                interstitialAdHolder.setTimestamp(System.currentTimeMillis());
                                interstitialAdHolder.setShown(false);
                                interstitialAdHolder.setInterstitialAd(interstitialAd);
                                // The newest preloaded ad goes to the front, then the list is
                                // filtered just as cachedAds is.
                                preloadedAds.add(0, interstitialAdHolder);
                                preloadedAds = AdListFilter.keepRecentInterstitials(preloadedAds);
                                preloadedAds = AdListFilter.dropUsedInterstitials(preloadedAds);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }
    }
}
