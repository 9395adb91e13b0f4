/*
 * Robolectric check that the privacy screen loads its fixed page into the web view, shows its ad
 * container, and finishes when frame_1 is tapped.
 */
package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BPrivacyVectorActivityTest {

    @Test
    public void loadsPrivacyPageAndBackCloses() {
        BPrivacyVectorActivity privacy = Robolectric.buildActivity(BPrivacyVectorActivity.class).setup().get();
        // Lets posted main-looper work run, so the page load and ad setup have happened before the
        // asserts read them.
        SimulatedDevice.settle();
        assertEquals("https://cdn.example/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.relative_ad_18).getVisibility());

        // A click on frame_1 must finish the activity; nothing else is checked after it.
        privacy.findViewById(R.id.frame_1).performClick();
        assertTrue(privacy.isFinishing());
    }
}
