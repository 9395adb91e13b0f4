/*
 * Rebuilds ad-holder lists for the banner, native and interstitial holder types. For each type,
 * one filter keeps entries loaded within 30 minutes of now and another drops shown entries; there
 * is also a pixel-to-dip conversion. For non-empty input the filters fill a fresh ArrayList in the
 * original order and never modify the input, while null or empty input comes back as the same
 * reference, so callers must assign the result.
 */
package com.torvinor.vector.grhty.grhty;

import android.content.Context;

import com.torvinor.vector.grhty.xcsad.BannerHolder;
import com.torvinor.vector.grhty.xcsad.InterstitialAdHolder;
import com.torvinor.vector.grhty.xcsad.NativeAdHolder;

import java.util.ArrayList;
import java.util.List;

public class AdListFilter {
    // Keeps only entries loaded within the last 30 minutes.
    public static List<BannerHolder> keepRecentAds(List<BannerHolder> list) {
        List<BannerHolder> tmpList;
        if (list != null && list.size() > 0) {
            tmpList = new ArrayList<>();
            for (BannerHolder holder : list) {
                // Math.abs makes the window symmetric, so a timestamp ahead of the clock is kept
                // if it is within 30 minutes. 30*60*1000 is 1,800,000 ms and fits in an int; an
                // entry 1,800,000 ms old is kept and one 1,800,001 ms old is dropped.
                long difference = Math.abs(System.currentTimeMillis() - holder.getTimestamp());
                if (difference <= 30 * 60 * 1000) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    // Removes entries that have already been shown.
    public static List<BannerHolder> dropUsedAds(List<BannerHolder> list) {
        if (list != null && list.size() > 0) {
            List<BannerHolder> tmpList = new ArrayList<>();
            for (BannerHolder holder : list) {
                // Only the shown flag decides here, and age is not checked.
                if (!holder.isShown() ) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    /**
     * Applies the same inclusive 30-minute rule as keepRecentAds to native holders.
     */
    public static List<NativeAdHolder> keepRecentNativeAds(List<NativeAdHolder> list) {
        List<NativeAdHolder> tmpList;
        if (list != null && list.size() > 0) {
            tmpList = new ArrayList<>();
            for (NativeAdHolder holder : list) {
                long difference = Math.abs(System.currentTimeMillis() - holder.getTimestamp());
                if (difference <= 30 * 60 * 1000) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    /**
     * Native counterpart of dropUsedAds.
     */
    public static List<NativeAdHolder> dropUsedNativeAds(List<NativeAdHolder> list) {
        if (list != null && list.size() > 0) {
            List<NativeAdHolder> tmpList = new ArrayList<>();
            for (NativeAdHolder holder : list) {
                if (!holder.isShown() ) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    /**
     * Interstitial counterpart of keepRecentAds.
     */
    public static List<InterstitialAdHolder> keepRecentInterstitials(List<InterstitialAdHolder> list) {
        List<InterstitialAdHolder> tmpList;
        if (list != null && list.size() > 0) {
            tmpList = new ArrayList<>();
            for (InterstitialAdHolder holder : list) {
                long difference = Math.abs(System.currentTimeMillis() - holder.getTimestamp());
                if (difference <= 30 * 60 * 1000) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    /**
     * Interstitial counterpart of dropUsedAds.
     */
    public static List<InterstitialAdHolder> dropUsedInterstitials(List<InterstitialAdHolder> list) {
        if (list != null && list.size() > 0) {
            List<InterstitialAdHolder> tmpList = new ArrayList<>();
            for (InterstitialAdHolder holder : list) {
                if (!holder.isShown() ) {
                    tmpList.add(holder);
                }
            }
            return tmpList;
        } else {
            return list;
        }
    }

    /**
     * Divides by the display density and adds 0.5 before int truncation, which rounds to the
     * nearest value for non-negative input. For example, at density 2.0, 300 px gives 150.5 and
     * returns 150, and 301 px gives 151.0 and returns 151.
     */
    public static int pxToDip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
