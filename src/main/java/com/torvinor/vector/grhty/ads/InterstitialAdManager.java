/*
 * Keeps two queues of loaded interstitial ads and shows one on demand, falling back along a
 * configured chain of ad sources. preloadInterstitialAd and preloadSecondInterstitialAd each start
 * one load. When a load completes, the ad goes to the front of cachedAds or preloadedAds, and that
 * list is passed through AdListFilter. showInterstitialAd takes from preloadedAds first, then
 * cachedAds. When both are empty or the ad switch is off, it hands the request to AdDispatcher at
 * the next index. Both queues live on one shared instance, so a show finds nothing until some load
 * has finished.
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;
import com.torvinor.vector.grhty.xcsad.InterstitialAdHolder;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    /**
     * Ads from the first ad unit, newest at index 0. showInterstitialAd takes from here only once
     * preloadedAds is empty. The field is reassigned to AdListFilter's result after each load, so
     * callers should read it through the field rather than keep a reference.
     */
    public List<InterstitialAdHolder> cachedAds = new ArrayList<>();
    /**
     * Ads from the second ad unit, newest first. These are shown ahead of cachedAds, and
     * preloadSecondInterstitialAd adds to this list only while it holds fewer than two.
     */
    public List<InterstitialAdHolder> preloadedAds = new ArrayList<>();
    private static InterstitialAdManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares both queues.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }


    /**
     * Shows one queued interstitial. If packageName is not empty, that app's launcher activity
     * starts when the ad closes. index is this source's position in the comma separated list from
     * StringKeys.getInterstitialOrder(). Handing over goes to index + 1 only while a later position exists.
     * When nothing is queued and no later source remains, nothing is shown and the app is
     * launched at once.
     */
    public void showInterstitialAd(final Context context, int index, final String packageName) {
        // when this source is switched off, hand over to the next one in the configured order
        if ("0".equals(StringKeys.getAdSwitch())) {
            if (TextUtils.isEmpty(packageName)) {
                // With an order of "a,b,c" the split gives 3 entries. Index 0 or 1 hands over to 1
                // or 2, while index 2 is the last source, so the request ends here with no ad.
                if (index < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialAd(context, index + 1);
                }
            } else {
                if (index < StringKeys.getInterstitialOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showInterstitialOrLaunch(context, index + 1, packageName);
                } else {
                    // No later source: the package is launched without an ad.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
        } else {
            // Only the head of each queue is examined. A null at index 0 sends the call to the
            // next branch even if later entries hold loaded ads.
            if (preloadedAds != null && preloadedAds.size() > 0 && preloadedAds.get(0) != null) {
                preloadedAds.get(0).getInterstitialAd().show();
                // The listener goes on the ad just shown, so the target app is launched only on
                // the close event. A package with no launcher activity is skipped instead of
                // started.
                preloadedAds.get(0).getInterstitialAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            }
                        }
                    }
                });
                // Marking the holder shown and removing it at once means the next call takes the
                // following ad instead of reusing this one.
                preloadedAds.get(0).setShown(true);
                preloadedAds.remove(0);

                // Records when an interstitial was last shown, in the private "interstitialAd"
                // preferences under "show_time". apply writes it without blocking the caller.
                SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();
            } else if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
                cachedAds.get(0).getInterstitialAd().show();
                cachedAds.get(0).getInterstitialAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (!TextUtils.isEmpty(packageName)) {
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            }
                        }
                    }
                });
                cachedAds.get(0).setShown(true);
                cachedAds.remove(0);

                SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();
            } else {
                // Both queues are empty here, so this source falls back exactly as it does when
                // switched off.
                if (TextUtils.isEmpty(packageName)) {
                    if (index < StringKeys.getInterstitialOrder().split(",").length - 1) {
                        AdDispatcher.getInstance().showInterstitialAd(context, index + 1);
                    }
                } else {
                    if (index < StringKeys.getInterstitialOrder().split(",").length - 1) {
                        AdDispatcher.getInstance().showInterstitialOrLaunch(context, index + 1, packageName);
                    } else {
                        // No later source: the package is launched without an ad.
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                    }
                }
            }
        }
    }


    public void preloadInterstitialAd(final Context context) {
        // The argument is a non-empty literal, so this check passes, and only the cache limits
        // below decide whether a load starts.
        if (!TextUtils.isEmpty("YOUR_INTERSTITIAL_AD_UNIT_ID_1")) {
            // Gated on AdCacheManager reporting fewer than 3 cached native ads, and checked again
            // when the load finishes. A request starts only while cachedAds holds at most 5 items.
            if (AdCacheManager.getInstance().countCachedNativeAds() < 3) {
                if (cachedAds.size() > 5) {
                    return;
                }
                // Each call builds a fresh InterstitialAd, so two calls made before either load
                // finishes start two separate requests.
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdCacheManager.getInstance().countCachedNativeAds() < 3) {
                            // Only an ad that reports itself loaded is queued, newest first. The
                            // field then holds the list returned by keepRecentInterstitials and then
                            // dropUsedInterstitials.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                                interstitialAdHolder.setTimestamp(System.currentTimeMillis());
                                interstitialAdHolder.setShown(false);
                                interstitialAdHolder.setInterstitialAd(interstitialAd);
                                // Inserting at index 0 keeps the list newest first, which is the
                                // order the filters and showInterstitialAd see.
                                cachedAds.add(0, interstitialAdHolder);
                                cachedAds = AdListFilter.keepRecentInterstitials(cachedAds);
                                cachedAds = AdListFilter.dropUsedInterstitials(cachedAds);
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

    public void preloadSecondInterstitialAd(final Context context) {
        if (!TextUtils.isEmpty("YOUR_INTERSTITIAL_AD_UNIT_ID_2")) {
            // The size is checked again in onAdLoaded because other loads may have added ads while
            // this one was in flight.
            if (preloadedAds.size() < 2) {
                if (preloadedAds.size() > 5) {
                    return;
                }
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (preloadedAds.size() < 2) {
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                                interstitialAdHolder.setTimestamp(System.currentTimeMillis());
                                interstitialAdHolder.setShown(false);
                                interstitialAdHolder.setInterstitialAd(interstitialAd);
                                // Newest first, as in cachedAds. The field is then replaced by the
                                // filtered lists.
                                preloadedAds.add(0, interstitialAdHolder);
                                preloadedAds = AdListFilter.keepRecentInterstitials(preloadedAds);
                                preloadedAds = AdListFilter.dropUsedInterstitials(preloadedAds);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Nothing is queued on failure, and no retry is scheduled.
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }
    }


}
