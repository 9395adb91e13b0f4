/*
 * Covers the main screen: starting it leaves cached banners in the ad module, and each of the four
 * tabs puts its own fragment into main_content and is the only tab marked selected. The back key
 * opens the exit screen.
 */
package com.tool.vector.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.tool.vector.messenger.fragment.AppListFragment;
import com.tool.vector.messenger.fragment.SettingsFragment;
import com.tool.vector.messenger.fragment.SocialSitesFragment;
import com.tool.vector.messenger.fragment.StatisticsFragment;
import com.torvinor.vector.grhty.ads.AdQueues;
import com.torvinor.vector.grhty.grhty.AdCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMainVectorActivityTest {
    private SMainVectorActivity main;

    @Before
    public void start() {
        // Runs before the activity is built, so the banner check below reads the state left by
        // this start rather than by earlier tests.
        AdQueues.clear();
        SimulatedDevice.bindAppService();
        main = Robolectric.buildActivity(SMainVectorActivity.class).setup().get();
        SimulatedDevice.settle();
    }

    @Test
    public void startsTheAdModuleAndEachTabShowsItsPage() {
        assertTrue(AdCacheManager.getInstance().countCachedBanners() > 0);
        assertPage(AppListFragment.class, R.id.tab_apps);
        // The order visits every tab and ends on apps again, so every click moves away from a
        // different tab and the first page must come back after being hidden.
        int[] tabs = {R.id.tab_statistics, R.id.tab_sites, R.id.tab_settings, R.id.tab_apps};
        Class<?>[] pages = {StatisticsFragment.class, SocialSitesFragment.class, SettingsFragment.class, AppListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions commit through the main looper, so the page is checked only
            // after settle().
            SimulatedDevice.settle();
            assertPage(pages[i], tabs[i]);
        }
    }

    @Test
    public void backOpensExitScreen() {
        main.onBackPressed();
        assertEquals(SBackVectorActivity.class.getName(), SimulatedDevice.nextStartedActivity().getComponent().getClassName());
    }

    private void assertPage(Class<?> page, int tab) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(page, shown.getClass());
        assertTrue(shown.isVisible());
        // Exactly one tab may be selected, the one just clicked; every other tab must report
        // false.
        for (int id : new int[]{R.id.tab_apps, R.id.tab_statistics, R.id.tab_sites, R.id.tab_settings}) {
            assertEquals(id == tab, main.findViewById(id).isSelected());
        }
    }
}
