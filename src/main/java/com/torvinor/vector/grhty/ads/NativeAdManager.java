/*
 * Places native express ads into a caller's RelativeLayout, using a queued ad when one exists and
 * otherwise loading one in place. showAd takes the head of preloadedAds, then cachedAds, moves its
 * view into a frame inflated from adx_native_view, and swaps that frame into the layout. With both
 * queues empty, loadAndShowAd creates and attaches a new view, and hands over to the next source
 * through AdDispatcher if the load fails. cacheAd and preloadAd fill the two queues with the same
 * sizing rules. The adView and videoController fields hold whichever view was handled most
 * recently.
 */
package com.torvinor.vector.grhty.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.libs.libs.R;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.torvinor.vector.grhty.xcsad.NativeAdHolder;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    /**
     * Queued views, newest at index 0, filled by cacheAd. showAd uses them only after preloadedAds
     * is empty. The field is reassigned after each load.
     */
    public List<NativeAdHolder> cachedAds = new ArrayList<>();
    /**
     * Queued views filled by preloadAd and taken by showAd before cachedAds.
     */
    public List<NativeAdHolder> preloadedAds = new ArrayList<>();
    private static NativeAdManager instance = null;
    /**
     * The view most recently placed by showAd or loadAndShowAd. It is replaced on each of those
     * calls.
     */
    private NativeExpressAdView adView;
    /**
     * Holds the controller of whichever view was configured last, including views built by cacheAd
     * and preloadAd.
     */
    private VideoController videoController;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so both
     * queues are shared by every caller.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            return instance = new NativeAdManager();
        }
        return instance;
    }


    /**
     * Walks one step of the native source chain. loadIndex is this source's position in
     * StringKeys.getNativeAdOrder(); on a skip or a failure the chain moves to loadIndex + 1.
     */
    public void showAd(final Context context, final RelativeLayout relativeLayout, final int loadIndex) {
        // A null layout returns before any source is tried, so the chain stops and AdDispatcher is
        // not called.
        if (relativeLayout == null) {
            return;
        }
        // With this source switched off the layout is left untouched and the request passes to
        // loadIndex + 1. The last source in the order does nothing.
        if ("0".equals(StringKeys.getAdSwitch())) {
            if (loadIndex < StringKeys.getNativeAdOrder().split(",").length - 1) {
                AdDispatcher.getInstance().showNativeAd(context, relativeLayout, loadIndex + 1);
            }
            return;
        }
        // The layout is hidden first. It becomes visible only once a queued view is attached, or
        // for a fresh load in onAdLoaded, so a frame still waiting on a load stays hidden.
        relativeLayout.setVisibility(View.GONE);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the layout as parent but attachToRoot false. The frame takes that parent's
        // layout params but is added only by the explicit addView calls.
        final FrameLayout adFrame = (FrameLayout) layoutInflater.inflate(R.layout.adx_native_view, relativeLayout, false);
        if (preloadedAds != null && preloadedAds.size() > 0 && preloadedAds.get(0) != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            adFrame.removeAllViews();
            adView = preloadedAds.get(0).getAdView();
            // An Android view can have only one parent, and addView throws if it already has one.
            // A queued view may still sit in a frame from an earlier display, so that parent is
            // emptied first.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            adFrame.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // Replacing all children means the layout holds only this one ad frame afterwards.
            relativeLayout.removeAllViews();
            relativeLayout.addView(adFrame);
            // Marking the holder shown and removing it means the next showAd takes the following
            // view.
            preloadedAds.get(0).setShown(true);
            preloadedAds.remove(0);
            // Stores the show time in the private "native_ad" preferences. The same key is written
            // when a fresh load in loadAndShowAd succeeds.
            SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("show_native_ad_time", System.currentTimeMillis());
            editor.apply();
        } else if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            adFrame.removeAllViews();
            adView = cachedAds.get(0).getAdView();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            adFrame.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            relativeLayout.removeAllViews();
            relativeLayout.addView(adFrame);
            cachedAds.get(0).setShown(true);
            cachedAds.remove(0);
            SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("show_native_ad_time", System.currentTimeMillis());
            editor.apply();
        } else {
            // Both queues are empty, so the layout stays hidden while a new view is requested for
            // it.
            loadAndShowAd(context, relativeLayout, loadIndex, adFrame);
        }
    }

    private void loadAndShowAd(final Context context, final RelativeLayout relativeLayout, final int loadIndex, final FrameLayout adFrame) {
        // Overwrites the adView field, so only the newest placed view stays reachable through it.
        adView = new NativeExpressAdView(context);
        final int MIN_WIDTH = 280;
        final int MIN_HEIGHT = 250;
        final int MAX_WIDTH = 1200;
        final int MAX_HEIGHT = 1200;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width is the screen width after AdListFilter.pxToDip, minus 20, clamped to 280 through
        // 1200. For example, a result of 360 gives 340, and a result of 200 is raised to 280.
        int width = AdListFilter.pxToDip(context, metrics.widthPixels) - 20;
        if (width < MIN_WIDTH) {
            width = MIN_WIDTH;
        } else if (width > MAX_WIDTH) {
            width = MAX_WIDTH;
        }
        // Height uses a 159:320 ratio minus 20 with integer division, then is clamped. Width 340
        // gives 159*340/320 = 168, minus 20 is 148, raised to 250. Width 980 gives 486 - 20 = 466.
        // Height stays at 250 for every width up to 543, and because width is capped at 1200 it
        // never exceeds 576.
        int height = 159 * width / 320 - 20;
        if(height < MIN_HEIGHT){
            height = MIN_HEIGHT;
        }else if(height > MAX_HEIGHT){
            height = MAX_HEIGHT;
        }
        AdSize adSize = new AdSize(width, height);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId("");
        adView.setAdSize(adSize);
        // Video creatives start muted.
        adView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Fall through to the next configured native ad source
                if (loadIndex < StringKeys.getNativeAdOrder().split(",").length - 1) {
                    AdDispatcher.getInstance().showNativeAd(context, relativeLayout, loadIndex + 1);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Visibility is restored only on a successful load, since showAd hid the layout
                // before calling this method.
                relativeLayout.setVisibility(View.VISIBLE);
                SharedPreferences sp = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The view is attached right after the request starts, not on load. The slot already holds
        // the frame when onAdLoaded makes the layout visible.
        adView.loadAd(adRequest);
        adFrame.removeAllViews();
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        adFrame.addView(adView);
        relativeLayout.removeAllViews();
        relativeLayout.addView(adFrame);
    }

    public void cacheAd(final Context context) {
        // Loads start only while AdCacheManager reports fewer than 3 cached interstitials and
        // cachedAds holds at most 5 entries. The interstitial count is checked again when the load
        // finishes.
        if (!TextUtils.isEmpty("") && AdCacheManager.getInstance().countCachedInterstitials() < 3) {
            if (cachedAds.size() <= 5) {
                final NativeExpressAdView newAdView = new NativeExpressAdView(context);
                final int MIN_WIDTH = 280;
                final int MIN_HEIGHT = 250;
                final int MAX_WIDTH = 1200;
                final int MAX_HEIGHT = 1200;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // Sizing follows the same rules as loadAndShowAd, so a queued view fits the slot
                // showAd puts it in. Width 340, for instance, again yields height 250.
                int width = AdListFilter.pxToDip(context, metrics.widthPixels) - 20;
                if (width < MIN_WIDTH) {
                    width = MIN_WIDTH;
                } else if (width > MAX_WIDTH) {
                    width = MAX_WIDTH;
                }
                int height = 159 * width / 320 - 20;
                if (height < MIN_HEIGHT) {
                    height = MIN_HEIGHT;
                } else if (height > MAX_HEIGHT) {
                    height = MAX_HEIGHT;
                }
                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                newAdView.setAdUnitId("");
                newAdView.setAdSize(adSize);
                newAdView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());
                // Replaces the shared videoController field with this new view's controller, even
                // though the view is not displayed yet.
                videoController = newAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                newAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed cache load adds nothing to the queue and is not retried here.
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdCacheManager.getInstance().countCachedInterstitials() < 3) {
                            NativeAdHolder nativeAdHolder = new NativeAdHolder();
                            nativeAdHolder.setAdView(newAdView);
                            nativeAdHolder.setShown(false);
                            nativeAdHolder.setTimestamp(System.currentTimeMillis());
                            // Newest first. The list is then replaced by AdListFilter's results,
                            // so the field must be read again rather than kept.
                            cachedAds.add(0,nativeAdHolder);
                            cachedAds = AdListFilter.keepRecentNativeAds(cachedAds);
                            cachedAds = AdListFilter.dropUsedNativeAds(cachedAds);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                // Unlike in loadAndShowAd, the new view is not attached to any layout. It waits in
                // cachedAds until showAd moves it into a frame.
                newAdView.loadAd(adRequest);
            }
        }
    }

    public void preloadAd(final Context context) {
        // Fills preloadedAds, which showAd uses before cachedAds, under the same
        // interstitial-count and size limits as cacheAd.
        if (!TextUtils.isEmpty("") && AdCacheManager.getInstance().countCachedInterstitials() < 3) {
            if (preloadedAds.size() <= 5) {
                final NativeExpressAdView newAdView = new NativeExpressAdView(context);
                final int MIN_WIDTH = 280;
                final int MIN_HEIGHT = 250;
                final int MAX_WIDTH = 1200;
                final int MAX_HEIGHT = 1200;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = AdListFilter.pxToDip(context, metrics.widthPixels) - 20;
                if (width < MIN_WIDTH) {
                    width = MIN_WIDTH;
                } else if (width > MAX_WIDTH) {
                    width = MAX_WIDTH;
                }
                // Same ratio and clamps as the other two builders. Width 980 yields height 466.
                int height = 159 * width / 320 - 20;
                if (height < MIN_HEIGHT) {
                    height = MIN_HEIGHT;
                } else if (height > MAX_HEIGHT) {
                    height = MAX_HEIGHT;
                }
                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                newAdView.setAdUnitId("");
                newAdView.setAdSize(adSize);
                newAdView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());
                videoController = newAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                newAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The interstitial count is checked again at load time, so a view that
                        // finishes loading after that cache has filled is dropped.
                        if (AdCacheManager.getInstance().countCachedInterstitials() < 3) {
                            NativeAdHolder nativeAdHolder = new NativeAdHolder();
                            nativeAdHolder.setAdView(newAdView);
                            nativeAdHolder.setShown(false);
                            nativeAdHolder.setTimestamp(System.currentTimeMillis());
                            // Newest first, then filtered, exactly as cacheAd does for cachedAds.
                            preloadedAds.add(0,nativeAdHolder);
                            preloadedAds = AdListFilter.keepRecentNativeAds(preloadedAds);
                            preloadedAds = AdListFilter.dropUsedNativeAds(preloadedAds);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                // The loaded view is only queued. showAd must run later to display it.
                newAdView.loadAd(adRequest);
            }
        }
    }

}
