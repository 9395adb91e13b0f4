/*
 * Stand-in for the Google Mobile Ads SDK's VideoOptions, made by its Builder; the stand-in ads
 * play no video, so the options are not kept.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
