/*
 * Tests the exit screen with launches of 1 and 2 recorded: it shows the total and two ad slots,
 * and cancel only finishes it. Both the back image and the back key finish it and send the user to
 * the home screen.
 */
package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SBackVectorActivityTest {
    private SBackVectorActivity exit;

    @Before
    public void open() throws Exception {
        SimulatedDevice.installApp("org.example.chat", "Chat", 1);
        SimulatedDevice.installApp("org.example.mail", "Mail", 2);
        SimulatedDevice.bindAppService();
        exit = Robolectric.buildActivity(SBackVectorActivity.class).setup().get();
        SimulatedDevice.settle();
    }

    @Test
    public void showsTotalAndCancelReturns() {
        // 3 is 1 + 2, the launches recorded for the two apps in the setup.
        assertEquals("3", ((TextView) exit.findViewById(R.id.text_times)).getText().toString());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.relative_ad_10).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.relative_ad_11).getVisibility());

        exit.findViewById(R.id.img_cancel).performClick();
        assertTrue(exit.isFinishing());
        // No intent is queued, so cancel only closes this screen and leaves the user on whatever
        // was beneath it.
        assertNull(SimulatedDevice.nextStartedActivity());
    }

    @Test
    public void backImageAndBackKeyGoHome() {
        exit.findViewById(R.id.img_back).performClick();
        assertGoesHome();
        // The first home intent was already removed by assertGoesHome, so this second check sees
        // only what onBackPressed started.
        exit.onBackPressed();
        assertGoesHome();
    }

    private void assertGoesHome() {
        assertTrue(exit.isFinishing());
        Intent home = SimulatedDevice.nextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
