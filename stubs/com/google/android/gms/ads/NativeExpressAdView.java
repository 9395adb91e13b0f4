/*
 * Stand-in for the Google Mobile Ads SDK's native express view: a blank view that loads as
 * BaseAdView does, with video options and a video controller that play nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    /**
     * The options are dropped here, unlike the SDK, which applies them to video ads.
     */
    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
