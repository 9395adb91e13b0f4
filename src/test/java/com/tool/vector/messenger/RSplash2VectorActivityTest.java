package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RSplash2VectorActivityTest {
    private RSplash2VectorActivity splash;

    @Before
    public void launchWithRecordedLaunches() throws Exception {
        SimulatedDevice.installApp("org.example.chat", "Chat", 3);
        SimulatedDevice.installApp("org.example.mail", "Mail", 1);
        SimulatedDevice.bindAppService();
        splash = Robolectric.buildActivity(RSplash2VectorActivity.class).setup().get();
        SimulatedDevice.settle();
    }

    @Test
    public void showsLaunchCountsAsPieRowsAndTotal() {
        assertEquals("4", ((TextView) splash.findViewById(R.id.tv_click_count)).getText().toString());
        String screen = SimulatedDevice.screenText(splash.findViewById(R.id.rv_click_apps));
        assertTrue(screen, screen.contains("Chat\n3 x\n") && screen.contains("Mail\n1 x\n"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.relative_ad_12).getVisibility());

        // Chat's 3 of 4 launches sweep clockwise from the top to the left; Mail's 1 fills the
        // top-left quarter.
        View pie = splash.findViewById(R.id.pv_content);
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        int cx = pie.getWidth() / 2;
        int cy = pie.getHeight() / 2;
        int r = Math.min(cx, cy) / 2;
        int chat = bitmap.getPixel(cx + r, cy - r);
        assertEquals(chat, bitmap.getPixel(cx, cy + r));
        assertNotEquals(Color.TRANSPARENT, chat);
        assertNotEquals(chat, bitmap.getPixel(cx - r, cy - r));
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(cx - r, cy - r));
    }

    @Test
    public void opensMainScreenAfterTenSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(SimulatedDevice.nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensMainScreen();
    }

    @Test
    public void backOpensMainScreenAtOnce() {
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpensMainScreen();
    }

    @Test
    public void homeArrowOpensMainScreenAtOnce() {
        assertTrue((splash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(splash).clickMenuItem(android.R.id.home);
        assertOpensMainScreen();
    }

    private void assertOpensMainScreen() {
        assertTrue(splash.isFinishing());
        assertEquals(SMainVectorActivity.class.getName(), SimulatedDevice.nextStartedActivity().getComponent().getClassName());
    }
}
