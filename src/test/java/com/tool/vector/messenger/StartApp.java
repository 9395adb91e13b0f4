/*
 * Launches the app from its own launcher intent, with three installed apps launched 2, 1 and 0
 * times and the service bound. It prints the first screen's text, lets ten seconds pass, then
 * builds and prints whichever activity that screen started. It asserts nothing and only shows the
 * screens during a test run.
 */
package com.tool.vector.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a launcher would and prints what its screens show:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SimulatedDevice.installApp("org.example.chat", "Chat", 2);
        SimulatedDevice.installApp("org.example.mail", "Mail", 1);
        SimulatedDevice.installApp("org.example.photos", "Photos", 0);
        SimulatedDevice.bindAppService();

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        show(launch);
        // Ten seconds of simulated time lets the first screen's delayed start run; if nothing was
        // started, show receives null and throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        show(SimulatedDevice.nextStartedActivity());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The screen class is taken from the intent's component, so any activity can be shown;
        // asSubclass throws if the class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        SimulatedDevice.settle();
        System.out.println("== " + screen.getSimpleName());
        System.out.print(SimulatedDevice.screenText(activity.getWindow().getDecorView()));
        return activity;
    }
}
