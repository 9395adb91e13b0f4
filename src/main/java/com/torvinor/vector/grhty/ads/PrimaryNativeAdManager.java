/*
 * Serves native express ads into a caller's RelativeLayout as one link in a chain run by
 * AdDispatcher. When switched off, or when both ad units fail on the spot, it passes the next
 * index back to AdDispatcher. preloadNativeAd and preloadSecondNativeAd fill the queues ahead of
 * time, and AdListFilter trims a queue after each insert. Every displayed ad records its time
 * under show_native_ad_time in the native_ad preferences. All state lives in the one shared
 * instance, and the ad listener callbacks change the same lists and fields that the show methods
 * read.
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
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.torvinor.vector.grhty.grhty.AdCacheManager;
import com.torvinor.vector.grhty.grhty.AdListFilter;
import com.torvinor.vector.grhty.xcsad.NativeAdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two queues of loaded native express ads and shows them in a RelativeLayout container.
 * preloadedAds is served first and is filled from the first ad unit. cachedAds comes second and is
 * filled from the second unit. When both are empty, a new ad is loaded on the spot.
 */
public class PrimaryNativeAdManager {
    /**
     * The view most recently placed in a container; every show, load and retry replaces it.
     */
    private NativeExpressAdView adView;
    /**
     * Set from each new view's getVideoController before its load starts, so every load or preload
     * overwrites it.
     */
    private VideoController videoController;
    private static PrimaryNativeAdManager instance = null;
    /**
     * Filled by preloadNativeAd, newest first. It is public, and the preload callback replaces the
     * list object after filtering, so the field must be read again after each load.
     */
    public List<NativeAdHolder> cachedAds = new ArrayList<>();
    /**
     * Filled by preloadSecondNativeAd, which stops requesting at 2 items.
     */
    public List<NativeAdHolder> preloadedAds = new ArrayList<>();

    /**
     * Created on first call and reused afterwards, so every caller shares both queues.
     */
    public static PrimaryNativeAdManager getInstance() {
        if (instance == null) {
            instance = new PrimaryNativeAdManager();
        }
        return instance;
    }


    /**
     * Shows one native ad in container, which is hidden first and made visible only once an ad is
     * in it. index is this source's position in the comma separated list from
     * StringKeys.getNativeAdOrder(). Handing over passes index + 1 to AdDispatcher, and only when a
     * later position exists. With three entries, indices 0 and 1 hand over, and 2 ends the chain
     * with nothing shown. A null container returns at once.
     */
    public void showNativeAd(Context context, RelativeLayout container, int index) {
        if (container == null)
            return;
        // when this source is switched off, hand over to the next one in the configured order
        if ("0".equals(StringKeys.getAdSwitch())) {
            // On this path the container is neither hidden nor cleared, so whatever it showed
            // before stays in place when the chain hands over or stops.
            if (index < StringKeys.getNativeAdOrder().split(",").length - 1) {
                AdDispatcher.getInstance().showNativeAd(context, container, index + 1);
            }
            return;
        }
        container.setVisibility(View.GONE);//try to hide parent container whenever we will show
        // Inflated without attaching, so container does not change until the frame is added below.
        final FrameLayout adFrame = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adx_native_view, container, false);//we need to inflate view and add to parent

        // The head must be non-null; otherwise this branch is skipped and cachedAds is tried.
        if (preloadedAds != null && preloadedAds.size() > 0 && preloadedAds.get(0) != null) {
            // Made visible before the ad is added, because a queued ad has already finished
            // loading.
            container.setVisibility(View.VISIBLE);

            // adFrame is freshly inflated, so clearing it drops whatever children the layout file
            // defines and leaves the ad view as its only child.
            adFrame.removeAllViews();
            adView = preloadedAds.get(0).getAdView();
            // A view can have only one parent, and addView throws if adView still sits in an
            // earlier frame, so it is detached first.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null)
                parent.removeAllViews();

            adFrame.addView(adView);
            // Replaces the listener set when this ad was preloaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            // Any earlier content of the container goes, including a frame from a live load that
            // is still pending.
            container.removeAllViews();
            container.addView(adFrame);

            // Flagged and taken off the head of the queue, so each loaded ad is shown at most once
            // through this path.
            preloadedAds.get(0).setShown(true);
            preloadedAds.remove(0);

            // Time of the last native display. The same key is written when a freshly loaded ad
            // finishes loading.
            SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
            editor.putLong("show_native_ad_time", System.currentTimeMillis());
            editor.apply();
        } else if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
            container.setVisibility(View.VISIBLE);

            adFrame.removeAllViews();
            adView = cachedAds.get(0).getAdView();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null)
                parent.removeAllViews();

            adFrame.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            container.removeAllViews();
            container.addView(adFrame);

            cachedAds.get(0).setShown(true);
            cachedAds.remove(0);

            SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
            editor.putLong("show_native_ad_time", System.currentTimeMillis());
            editor.apply();
        } else {
            // Nothing is queued, so the frame goes to a live load. The container has been hidden
            // since the start of this method and stays hidden until that load succeeds.
            loadAndShowNativeAd(context, container, index, adFrame);
        }
    }

    /**
     * Loads with the first ad unit and attaches the view to container straight away. container
     * stays hidden until onAdLoaded makes it visible. A first failure retries once with the second
     * unit, and only a second failure hands over to the next source.
     */
    private void loadAndShowNativeAd(final Context context, final RelativeLayout container, final int index, final FrameLayout adFrame) {
        // The shared field is replaced before the load starts, so a later show or preload call can
        // point it elsewhere while this load is still running.
        adView = new NativeExpressAdView(context);
        // Raw screen width in pixels from the default display; pxToDip converts it before the size
        // rules apply.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // Width comes from the screen less 20 and is held between 280 and 1200. Height is width *
        // 159 / 320 - 20 in integer math, then held between 250 and 1200. For width 600, 95400 /
        // 320 = 298, and minus 20 gives 278. For width 280, 139 - 20 = 119, which is raised to
        // 250. For width 1200, 596 - 20 = 576.
        width = AdListFilter.pxToDip(context, width) - 20;
        if (width < 280) {
            width = 280;
        } else if (width > 1200) {
            width = 1200;
        }
        int height = width * 159 / 320 - 20;
        if (height < 250) {
            height = 250;
        } else if (height > 1200) {
            height = 1200;
        }

        // AdSize takes dp values, which matches the pxToDip conversion above.
        AdSize adSize = new AdSize(width, height);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID_1");
        adView.setAdSize(adSize);
        // Video creatives in this ad start with sound off.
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
        // Listener for the first unit. Success shows the container and records the time, failure
        // starts the retry, and the remaining callbacks only call the defaults.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // retry once with the second ad unit before handing over to the next source
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The retry builds a fresh view and overwrites adView, and the view from the
                // failed attempt is swapped out of adFrame below.
                adView = new NativeExpressAdView(context);
                // Screen metrics are read again when the failure arrives, so a rotation between
                // the two attempts changes the retry's size.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width = outMetrics.widthPixels;

                // Same size rules as the first attempt.
                width = AdListFilter.pxToDip(context, width) - 20;
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                int height = width * 159 / 320 - 20;
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }

                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                // The retry uses the second unit, the same one preloadNativeAd fills cachedAds
                // from.
                adView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID_2");
                adView.setAdSize(adSize);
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
                // The retry's listener has no further fallback of its own: on failure it can only
                // hand over to the next source.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Second failure hands over to the next configured source, if there is
                        // one.
                        if (index < StringKeys.getNativeAdOrder().split(",").length - 1) {
                            // The container is still hidden and still holds the frame with the
                            // failed view when the next source is called.
                            AdDispatcher.getInstance().showNativeAd(context, container, index + 1);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        container.setVisibility(View.VISIBLE);//show container parent when ad will load.

                        // Same key as the queued branches, so every display path updates the same
                        // native time.
                        SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                        editor.putLong("show_native_ad_time", System.currentTimeMillis());
                        editor.apply();
                    }
                });
                // loadAd only starts the request, and the retry view is attached to the frame
                // right after, whatever the result.
                adView.loadAd(adRequest);

                // Puts the retry view into the same frame and container used by the first attempt.
                adFrame.removeAllViews();
                // The retry view was just created and has no parent, so this check finds nothing
                // on this path.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null)
                    parent.removeAllViews();

                adFrame.addView(adView);//add native ad view in ad container.

                // Clearing the container and adding adFrame again keeps the frame as its only
                // child.
                container.removeAllViews();
                container.addView(adFrame);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);//show container parent when ad will load.

                SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            }
        });
        // loadAd returns at once and the result arrives through the listener, so the frame and
        // container setup below always runs, loaded or not.
        adView.loadAd(adRequest);

        // The fresh view has no parent yet, so only the frame's layout children are removed here.
        adFrame.removeAllViews();
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null)
            parent.removeAllViews();

        adFrame.addView(adView);//add native ad view in ad container.

        // From here the container holds the frame but stays hidden until a listener makes it
        // visible.
        container.removeAllViews();
        container.addView(adFrame);
    }

    /**
     * Loads one ad from the second ad unit into cachedAds. A request starts only while
     * AdCacheManager reports fewer than 3 cached interstitials and cachedAds holds at most 5 items.
     */
    public void preloadNativeAd(final Context context) {
        if (!TextUtils.isEmpty("YOUR_NATIVE_AD_UNIT_ID_2")) {
            if (AdCacheManager.getInstance().countCachedInterstitials() < 3) {
                // Returns only when the list holds more than 5 items, so a list of exactly 5 still
                // starts a request and a list of 6 does not.
                if (cachedAds.size() > 5) {
                    return;
                }
                // A separate local view, not the shared adView field, so preloading never replaces
                // the field that points at the ad on screen.
                final NativeExpressAdView newAdView = new NativeExpressAdView(context);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width = outMetrics.widthPixels;

                // Same size rules as in loadAndShowNativeAd.
                width = AdListFilter.pxToDip(context, width) - 20;
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                int height = width * 159 / 320 - 20;
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }
                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                newAdView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID_2");
                newAdView.setAdSize(adSize);
                newAdView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());

                // videoController now refers to this preloading view, not the one on screen.
                videoController = newAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                // Only onAdLoaded does any work. A failed preload is dropped without retry or
                // handover.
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
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Checked again because the count can change while the load runs, and a
                        // load that finishes over the limit is discarded.
                        if (AdCacheManager.getInstance().countCachedInterstitials() < 3) {

                            // The holder starts unshown and carries its load time. showNativeAd
                            // sets the flag when it displays the ad.
                            NativeAdHolder ad = new NativeAdHolder();
                            ad.setAdView(newAdView);
                            ad.setShown(false);
                            ad.setTimestamp(System.currentTimeMillis());
                            // Inserted newest first. The field then holds whatever list
                            // keepRecentNativeAds and then dropUsedNativeAds return.
                            cachedAds.add(0, ad);
                            cachedAds = AdListFilter.keepRecentNativeAds(cachedAds);
                            cachedAds = AdListFilter.dropUsedNativeAds(cachedAds);
                        }
                    }
                });
                // Nothing is attached to a container here. The view waits in cachedAds until
                // showNativeAd moves it into a frame.
                newAdView.loadAd(adRequest);
            }
        }
    }

    /**
     * Loads one ad from the first ad unit into preloadedAds, which showNativeAd serves before
     * cachedAds. A request starts only while fewer than 2 items are queued.
     */
    public void preloadSecondNativeAd(final Context context) {
        if (!TextUtils.isEmpty("YOUR_NATIVE_AD_UNIT_ID_1")) {
            // With 0 or 1 items queued a request starts; at 2 nothing is requested.
            if (preloadedAds.size() < 2) {
                if (preloadedAds.size() > 5) {
                    return;
                }

                // As in preloadNativeAd, a local view is used so the shared adView field is left
                // alone.
                final NativeExpressAdView newAdView = new NativeExpressAdView(context);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width = outMetrics.widthPixels;//get width of current screen

                // Same size rules as in loadAndShowNativeAd.
                width = AdListFilter.pxToDip(context, width) - 20;
                if (width < 280) {
                    width = 280;
                } else if (width > 1200) {
                    width = 1200;
                }
                int height = width * 159 / 320 - 20;
                if (height < 250) {
                    height = 250;
                } else if (height > 1200) {
                    height = 1200;
                }

                AdSize adSize = new AdSize(width, height);
                AdRequest adRequest = new AdRequest.Builder().build();
                // The first unit, the same one loadAndShowNativeAd tries first.
                newAdView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID_1");
                newAdView.setAdSize(adSize);
                newAdView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)//when we will load it will show us in mute mode
                        .build());

                videoController = newAdView.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                // As in preloadNativeAd, failures are ignored, and only a successful load changes
                // preloadedAds.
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
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Several loads can be in flight at once, so the limit of 2 is checked
                        // again as each one finishes, and extras are discarded.
                        if (preloadedAds.size() < 2) {

                            NativeAdHolder ad = new NativeAdHolder();
                            ad.setAdView(newAdView);
                            ad.setShown(false);
                            ad.setTimestamp(System.currentTimeMillis());
                            // Newest first. The field then holds the lists returned by
                            // keepRecentNativeAds and dropUsedNativeAds.
                            preloadedAds.add(0, ad);
                            preloadedAds = AdListFilter.keepRecentNativeAds(preloadedAds);
                            preloadedAds = AdListFilter.dropUsedNativeAds(preloadedAds);
                        }
                    }
                });
                // No container is involved, so a successful load only adds to preloadedAds for the
                // next showNativeAd call.
                newAdView.loadAd(adRequest);
            }
        }
    }
}
