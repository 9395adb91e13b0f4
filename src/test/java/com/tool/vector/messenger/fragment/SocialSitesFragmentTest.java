/*
 * Opens the sites tab and checks that the grid lists 48 sites and that position 46 carries the
 * expected label. Tapping that cell must start the web screen with the site's address in the
 * "name" extra.
 */
package com.tool.vector.messenger.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.tool.vector.messenger.MWebViewVectorActicity;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.SMainVectorActivity;
import com.tool.vector.messenger.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialSitesFragmentTest {

    @Test
    public void tapOpensThatSiteInTheWebScreen() {
        SimulatedDevice.bindAppService();
        SMainVectorActivity main = Robolectric.buildActivity(SMainVectorActivity.class).setup().get();
        main.findViewById(R.id.tab_sites).performClick();
        SimulatedDevice.settle();
        GridView grid = main.findViewById(R.id.gv);
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals("Medium", ((TextView) grid.getAdapter().getView(46, null, grid).findViewById(R.id.tv)).getText().toString());

        // With a null view, performItemClick still calls the grid's item click listener for
        // position 46, as a tap on that cell would, without the cell being laid out.
        grid.performItemClick(null, 46, 46);
        Intent started = SimulatedDevice.nextStartedActivity();
        assertEquals(MWebViewVectorActicity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://medium.com/", started.getStringExtra("name"));
    }
}
