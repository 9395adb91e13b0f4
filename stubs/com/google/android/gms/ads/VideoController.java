/*
 * Stand-in for the Google Mobile Ads SDK's VideoController: the stand-in ads hold no video, so no
 * callback is ever made.
 */
package com.google.android.gms.ads;

public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
