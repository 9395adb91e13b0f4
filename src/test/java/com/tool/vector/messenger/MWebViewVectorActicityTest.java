/*
 * Checks the web screen: it loads the address passed in the "name" extra, shows its ad slot, keeps
 * the user on that address when the page tries to navigate, and finishes when fanhui is tapped.
 */
package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MWebViewVectorActicityTest {

    @Test
    public void loadsTheGivenUrlAndReloadsItOnNavigation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MWebViewVectorActicity.class)
                .putExtra("name", "https://medium.com/");
        MWebViewVectorActicity web = Robolectric.buildActivity(MWebViewVectorActicity.class, intent).setup().get();
        SimulatedDevice.settle();
        WebView webView = web.findViewById(R.id.wb);
        assertEquals("https://medium.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.relative_ad_3).getVisibility());

        // The client claims the navigation by returning true, and the last loaded address is still
        // the first one, so a link inside the page does not load its own target.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://medium.com/elsewhere"));
        assertEquals("https://medium.com/", shadowOf(webView).getLastLoadedUrl());

        web.findViewById(R.id.fanhui).performClick();
        assertTrue(web.isFinishing());
    }
}
