/*
 * Tests the app grid on the main screen with two installed apps: it lays them out four to a row,
 * and a tap records the launch in the click_app preferences and starts that app. The native ad
 * slot reloads on resume only when the stored show time is older than the configured interval.
 * rowLabelled is shared with the statistics test.
 */
package com.tool.vector.messenger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tool.vector.messenger.R;
import com.tool.vector.messenger.SMainVectorActivity;
import com.tool.vector.messenger.SimulatedDevice;
import com.torvinor.vector.grhty.grhty.StringKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    private ActivityController<SMainVectorActivity> controller;
    private SMainVectorActivity main;

    @Before
    public void openAppGrid() throws Exception {
        SimulatedDevice.installApp("org.example.chat", "Chat", 0);
        SimulatedDevice.installApp("org.example.mail", "Mail", 0);
        SimulatedDevice.bindAppService();
        controller = Robolectric.buildActivity(SMainVectorActivity.class).setup();
        main = controller.get();
        SimulatedDevice.settle();
    }

    @Test
    public void tapRecordsTheLaunchAndStartsTheApp() {
        RecyclerView grid = main.findViewById(R.id.rv_app_list);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String screen = SimulatedDevice.screenText(grid);
        assertTrue(screen, screen.contains("Chat") && screen.contains("Mail"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_ad_5).getVisibility());

        rowLabelled(grid, "Chat").performClick();
        SimulatedDevice.settle();

        // Launches are kept in click_app: the count under the package name, and the last tap time
        // under the package name followed by "time".
        SharedPreferences clicks = main.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        assertEquals(1, clicks.getInt("org.example.chat", 0));
        assertTrue(clicks.getLong("org.example.chattime", 0) > 0);
        Intent started = SimulatedDevice.nextStartedActivity();
        assertEquals("org.example.chat", started.getComponent().getPackageName());
    }

    @Test
    public void nativeAdReloadsOnResumeOnlyOnceTheIntervalHasPassed() {
        ViewGroup ad = main.findViewById(R.id.relative_ad_5);
        // The interval is stored as seconds in a string, so it is parsed and scaled to
        // milliseconds; for example, "60" gives 60000.
        long interval = Integer.valueOf(StringKeys.getNativeAdInterval()) * 1000L;
        SharedPreferences nativeAd = main.getSharedPreferences("native_ad", Context.MODE_PRIVATE);

        // Emptying the container first means any child seen after a resume must have been added by
        // that resume.
        ad.removeAllViews();
        // A show time of now is inside the interval, so this resume must not reload and the
        // container stays empty.
        nativeAd.edit().putLong("show_native_ad_time", System.currentTimeMillis()).commit();
        controller.pause().resume();
        assertEquals(0, ad.getChildCount());

        // Moving the time back by the interval plus one second puts it just past the limit, so
        // this resume puts one ad view into the slot.
        nativeAd.edit().putLong("show_native_ad_time", System.currentTimeMillis() - interval - 1000).commit();
        controller.pause().resume();
        SimulatedDevice.settle();
        assertEquals(1, ad.getChildCount());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    /**
     * Searches only the list's current children by their tv_name text, so the row must already be
     * laid out; throws AssertionError when no row matches.
     */
    static View rowLabelled(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }
}
