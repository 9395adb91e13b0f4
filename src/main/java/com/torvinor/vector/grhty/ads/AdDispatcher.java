/*
 * Routes ad requests by position: for a given loadIndex it reads a comma-separated order list from
 * StringKeys and hands the native or interstitial request to the manager that the code at that
 * position selects. InterstitialAdManager2 falls back by calling this singleton again with
 * loadIndex + 1, so an interstitial request walks the order list until a source shows an ad or the
 * list ends. Interstitials are spaced out through the "show_time" value in the "interstitialAd"
 * preferences, which InterstitialAdManager2 writes when it shows an ad. initAds asks the native,
 * banner and interstitial managers to load ads up front when the ad switch is "1".
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.torvinor.vector.grhty.grhty.StringKeys;

public class AdDispatcher {
    /**
     * Created on the first getInstance call and then shared, including by the managers' fallback
     * calls.
     */
    private static AdDispatcher instance = null;

    public static AdDispatcher getInstance() {
        if (instance == null) {
            return instance = new AdDispatcher();
        }
        return instance;
    }

    // Each comma-separated entry selects the ad source to try at that position
    public void showNativeAd(Context context, RelativeLayout relativeLayout, int loadIndex) {
        try {
            // The order is read again on each call, so it follows the current StringKeys value.
            // Example: with order "1,2", index 0 goes to PrimaryNativeAdManager and index 1 goes
            // to NativeAdManager.
            String[] keys = StringKeys.getNativeAdOrder().split(",");
            // An index at or past the list length shows nothing. A negative index throws
            // ArrayIndexOutOfBoundsException, which the catch below swallows.
            if(loadIndex < keys.length) {
                switch (keys[loadIndex].trim()) {
                    // Codes "3" and "4", and any unknown code, show no native ad and do not move
                    // on to the next index.
                    case "3":
                        break;
                    case "1":
                        PrimaryNativeAdManager.getInstance().showNativeAd(context, relativeLayout, loadIndex);
                        break;
                    case "2":
                        NativeAdManager.getInstance().showAd(context, relativeLayout, loadIndex);
                        break;
                    case "4":
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {}
    }


    public void showInterstitialAd(Context context, int loadIndex) {
        try {
            SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            // Defaults to 0 when no show has been recorded, so the elapsed time is the whole epoch
            // time and the first request normally passes.
            long updateTime = sp.getLong("show_time", 0);
            // Only show again once the configured interval (in seconds) has passed
            if(Math.abs(System.currentTimeMillis() - updateTime) > Integer.valueOf(StringKeys.getInterstitialInterval()) * 1000) {
                String[] keys = StringKeys.getInterstitialOrder().split(",");
                if(loadIndex < keys.length) {
                    switch (keys[loadIndex].trim()) {
                        case "1":
                            // A null packageName tells the manager to show the ad without
                            // launching anything afterwards.
                            InterstitialAdManager.getInstance().showInterstitialAd(context, loadIndex, null);
                            break;
                        case "2":
                            InterstitialAdManager2.getInstance().showAd(context, loadIndex, null);
                            break;
                        // In this show-only variant, codes "3" and "4" and any unknown code show
                        // nothing and end the request.
                        case "3":
                            break;
                        case "4":
                            break;
                        default:
                            break;
                    }
                }
            }
        }catch(Exception e){}
    }

    /**
     * Like showInterstitialAd, but it passes packageName through so the package is launched after
     * the ad, or at once when no ad is due.
     */
    public void showInterstitialOrLaunch(Context context, int loadIndex, String packageName){
        try {
            SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            long updateTime = sp.getLong("show_time", 0);
            String[] keys = StringKeys.getInterstitialOrder().split(",");
            // Within the interval no ad is shown: the package is launched directly, as for code "3".
            boolean intervalPassed = Math.abs(System.currentTimeMillis() - updateTime) > Integer.valueOf(StringKeys.getInterstitialInterval()) * 1000;
            if(loadIndex < keys.length) {
                // The index check above still applies to the forced "3", so an out-of-range
                // loadIndex neither shows an ad nor launches the package.
                switch (intervalPassed ? keys[loadIndex].trim() : "3") {
                    case "1":
                        InterstitialAdManager.getInstance().showInterstitialAd(context, loadIndex, packageName);
                        break;
                    case "2":
                        InterstitialAdManager2.getInstance().showAd(context, loadIndex, packageName);
                        break;
                    case "3":
                    case "4":
                    default:
                        // Code "3", like "4" and any unknown code, launches the package directly, with no ad.
                        if (!TextUtils.isEmpty(packageName)) {
                            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                        }
                        break;
                }
            }
        }catch(Exception e){}
    }

    public void initAds(Context context) {
        // Loading runs only when the switch is exactly "1". Using "1".equals means a null switch
        // value skips loading rather than throwing.
        if ("1".equals(StringKeys.getAdSwitch())) {
            // Each manager gets two load calls. For InterstitialAdManager2 these two calls fill
            // the two lists that its showAd tries in turn.
            PrimaryNativeAdManager.getInstance().preloadNativeAd(context);
            PrimaryNativeAdManager.getInstance().preloadSecondNativeAd(context);
            BannerAdManager.getInstance().loadFallbackBanner(context);
            BannerAdManager.getInstance().loadPrimaryBanner(context);
            InterstitialAdManager.getInstance().preloadInterstitialAd(context);
            InterstitialAdManager.getInstance().preloadSecondInterstitialAd(context);
            BannerManager.getInstance().loadBanner(context);
            BannerManager.getInstance().loadBackupBanner(context);
            InterstitialAdManager2.getInstance().cacheAd(context);
            InterstitialAdManager2.getInstance().preloadAd(context);
            NativeAdManager.getInstance().cacheAd(context);
            NativeAdManager.getInstance().preloadAd(context);
        }
    }
}
