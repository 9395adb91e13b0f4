/*
 * Stand-in for the Google Mobile Ads SDK's banner view: a blank view that loads as BaseAdView does.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
