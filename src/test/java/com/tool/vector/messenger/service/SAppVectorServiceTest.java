/*
 * Checks SAppVectorService on a simulated device with three installed apps, counts 2, 1 and 0,
 * where only the chat app has a recorded last use. getInstalledApps must list every package with
 * its label, and getRecentApps only the apps whose count is above zero, each with its count and
 * last-use time.
 */
package com.tool.vector.messenger.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tool.vector.messenger.SimulatedDevice;
import com.tool.vector.messenger.util.ChatAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SAppVectorServiceTest {

    @Test
    public void listsInstalledAppsAndRecentOnesWithCountsAndLastUse() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The third argument is what getLaunchCount reports below; Photos, installed with 0, is
        // the app the recent list of size 2 leaves out.
        SimulatedDevice.installApp("org.example.chat", "Chat", 2);
        SimulatedDevice.installApp("org.example.mail", "Mail", 1);
        SimulatedDevice.installApp("org.example.photos", "Photos", 0);
        // One hour before now; Mail gets no recorded use, so its expected last use is 0.
        long lastUsed = System.currentTimeMillis() - 3600 * 1000L;
        SimulatedDevice.recordUsage("org.example.chat", lastUsed);
        SAppVectorService service = SimulatedDevice.bindAppService();

        Map<String, String> labels = new HashMap<>();
        for (ChatAppBean app : service.getInstalledApps()) {
            labels.put(app.getPackageName(), app.getLabel());
        }
        assertEquals("Photos", labels.get("org.example.photos"));
        // The list must also hold packages not installed through SimulatedDevice, such as this
        // test app.
        assertTrue(labels.containsKey(application.getPackageName()));

        List<ChatAppBean> recent = service.getRecentApps();
        assertEquals(2, recent.size());
        for (ChatAppBean app : recent) {
            boolean chat = app.getPackageName().equals("org.example.chat");
            assertEquals(chat ? 2 : 1, app.getLaunchCount());
            assertEquals(chat ? lastUsed : 0, app.getLastUsed());
        }
    }
}
