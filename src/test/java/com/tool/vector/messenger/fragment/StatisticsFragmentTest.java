/*
 * Checks the statistics tab with Chat and Mail launched 2 and 1 times: it shows the total 3, and
 * each row shows " x" plus its count and a formatted time. Tapping a row records another launch
 * and starts that app. The second test gives Chat a last-used time from usage stats, and the row
 * must show that time.
 */
package com.tool.vector.messenger.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tool.vector.messenger.R;
import com.tool.vector.messenger.SMainVectorActivity;
import com.tool.vector.messenger.SimulatedDevice;
import com.tool.vector.messenger.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void recordLaunches() throws Exception {
        SimulatedDevice.installApp("org.example.chat", "Chat", 2);
        SimulatedDevice.installApp("org.example.mail", "Mail", 1);
        SimulatedDevice.bindAppService();
    }

    @Test
    public void showsCountsTotalAndStoredClickTimeAndTapLaunches() {
        SMainVectorActivity main = openStatistics();
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_click_count)).getText().toString());
        RecyclerView rows = main.findViewById(R.id.rv_click_apps);
        // The expected time is read from the same preference the launches wrote and formatted with
        // the app's own TimeUtil, so the test does not depend on the format itself.
        long clicked = application.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("org.example.chattime", 0);
        assertRow(rows, "Chat", " x2", TimeUtil.formatTime(clicked));

        AppListFragmentTest.rowLabelled(rows, "Mail").performClick();
        SimulatedDevice.settle();
        // Mail had 1 recorded launch, so the tap brings it to 2.
        assertEquals(2, application.getSharedPreferences("click_app", Context.MODE_PRIVATE).getInt("org.example.mail", 0));
        assertEquals("org.example.mail", SimulatedDevice.nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void showsLastUsedTimeFromUsageStats() {
        // Two days back, so it differs from the click time recorded during setup, and the row can
        // match only if it uses the usage-stats value.
        long lastUsed = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        SimulatedDevice.recordUsage("org.example.chat", lastUsed);
        SMainVectorActivity main = openStatistics();
        assertRow(main.findViewById(R.id.rv_click_apps), "Chat", " x2", TimeUtil.formatTime(lastUsed));
    }

    private static SMainVectorActivity openStatistics() {
        // Builds a fresh activity on each call, so the launches and service binding from the
        // @Before method must already be in place.
        SMainVectorActivity main = Robolectric.buildActivity(SMainVectorActivity.class).setup().get();
        main.findViewById(R.id.tab_statistics).performClick();
        SimulatedDevice.settle();
        return main;
    }

    private static void assertRow(RecyclerView rows, String label, String count, String time) {
        View row = AppListFragmentTest.rowLabelled(rows, label);
        assertEquals(count, ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_times)).getText().toString());
    }
}
