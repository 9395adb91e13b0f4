/*
 * Drives the splash screen with two apps launched 3 and 1 times and the app service bound, then
 * checks the total, the per-app rows and the pie arcs. It also checks the three ways the splash
 * moves on: a ten-second timer, the back key and the home arrow. Each path must finish the splash
 * and start SMainVectorActivity, and the back-key path must not start it a second time.
 */
package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RSplash2VectorActivityTest {
    private ActivityController<RSplash2VectorActivity> controller;
    private RSplash2VectorActivity splash;

    /**
     * Order matters: the launch counts and the service binding are in place before setup() builds
     * the activity, and settle() then runs its posted work.
     */
    @Before
    public void launchWithRecordedLaunches() throws Exception {
        SimulatedDevice.installApp("org.example.chat", "Chat", 3);
        SimulatedDevice.installApp("org.example.mail", "Mail", 1);
        SimulatedDevice.bindAppService();
        controller = Robolectric.buildActivity(RSplash2VectorActivity.class).setup();
        splash = controller.get();
        SimulatedDevice.settle();
    }

    @Test
    public void showsLaunchCountsAsPieRowsAndTotal() {
        // 4 is the sum of the recorded launches, 3 for Chat plus 1 for Mail.
        assertEquals("4", ((TextView) splash.findViewById(R.id.tv_click_count)).getText().toString());
        String screen = SimulatedDevice.screenText(splash.findViewById(R.id.rv_click_apps));
        assertTrue(screen, screen.contains("Chat\n3 x\n") && screen.contains("Mail\n1 x\n"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.relative_ad_12).getVisibility());

        // One slice a part, clockwise from the top: Chat's 3 of 4 launches, then Mail's 1.
        Canvas canvas = new Canvas();
        splash.findViewById(R.id.pv_content).draw(canvas);
        ShadowCanvas pie = shadowOf(canvas);
        // Each sweep is the app's share of 360 degrees: Chat's 3 of 4 gives 270 starting at -90
        // (the top), so Mail starts at -90 + 270 = 180 and sweeps 1/4 of 360 = 90.
        assertEquals(2, pie.getArcPaintHistoryCount());
        assertEquals(-90f, pie.getDrawnArc(0).startAngle, 0.01f);
        assertEquals(270f, pie.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(180f, pie.getDrawnArc(1).startAngle, 0.01f);
        assertEquals(90f, pie.getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void opensMainScreenAfterTenSeconds() {
        // After nine seconds nothing has started; one more second brings the clock to ten and the
        // timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(SimulatedDevice.nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensMainScreen();
    }

    @Test
    public void backOpensMainScreenAtOnceAndOnlyOnce() {
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpensMainScreen();
        // Destroying the activity and then idling past ten seconds shows that, once the back key
        // has opened the main screen, the timer does not start a second one.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(SimulatedDevice.nextStartedActivity());
    }

    @Test
    public void homeArrowOpensMainScreenAtOnce() {
        // The action bar shows the up arrow only when this bit is set; clicking the menu item with
        // id android.R.id.home then simulates tapping that arrow.
        assertTrue((splash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(splash).clickMenuItem(android.R.id.home);
        assertOpensMainScreen();
    }

    /**
     * Shared check that the splash is finishing and the next started activity is
     * SMainVectorActivity; nextStartedActivity removes the intent it returns, so each call sees a
     * later start.
     */
    private void assertOpensMainScreen() {
        assertTrue(splash.isFinishing());
        assertEquals(SMainVectorActivity.class.getName(), SimulatedDevice.nextStartedActivity().getComponent().getClassName());
    }
}
