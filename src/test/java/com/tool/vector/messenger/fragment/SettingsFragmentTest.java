/*
 * Opens the settings tab with the service bound and checks the version label and that the privacy
 * row starts the privacy screen. It also checks that both switches start on, and that a switch
 * turned off is saved under switch_settings and stays off after leaving the tab and coming back.
 */
package com.tool.vector.messenger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.tool.vector.messenger.BPrivacyVectorActivity;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.SMainVectorActivity;
import com.tool.vector.messenger.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private SMainVectorActivity main;

    @Before
    public void openSettings() {
        SimulatedDevice.bindAppService();
        main = Robolectric.buildActivity(SMainVectorActivity.class).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        SimulatedDevice.settle();
    }

    @Test
    public void showsVersionAndPrivacyRowOpensPrivacyScreen() {
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.text_version_name)).getText().toString());
        main.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(BPrivacyVectorActivity.class.getName(), SimulatedDevice.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesStartOnAndKeepTheirState() {
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_screen)).isChecked());

        ((SwitchCompat) main.findViewById(R.id.switch_screen)).performClick();
        // The default passed here is true, so reading false proves the click wrote the new state
        // and that the key is not simply missing.
        assertFalse(main.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_screen", true));
        // Leaving the tab and returning checks that the off state survives the page being hidden
        // and shown again, while the untouched notification switch stays on.
        main.findViewById(R.id.tab_apps).performClick();
        main.findViewById(R.id.tab_settings).performClick();
        SimulatedDevice.settle();
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_notification)).isChecked());
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_screen)).isChecked());
    }
}
