/*
 * Test helper that sets up what the tests need outside the app: installed launcher apps with
 * recorded launch counts, daily usage stats, and the service binder returned from bindService. It
 * also wraps the main looper and the started-activity queue, and walks view trees to collect the
 * text they show. Tests call installApp and bindAppService before building an activity, then
 * settle() so that posted work and layout have run before they assert.
 */
package com.tool.vector.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tool.vector.messenger.manager.ChatAppManager;
import com.tool.vector.messenger.service.SAppVectorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

/**
 * The host's part that Robolectric leaves to the caller: other apps on the device, and the
 * service's binder handed to bindService.
 */
public final class SimulatedDevice {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private SimulatedDevice() {
    }

    /**
     * Installs an app with a launcher activity, as the home screen lists it, and records the given
     * number of earlier launches of it through the app's own ChatAppManager.
     */
    public static void installApp(String packageName, String label, int launches) throws PackageManager.NameNotFoundException {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        // The activity is named after the package plus ".MainActivity"; the MAIN/LAUNCHER filter
        // added below is what lets launcher queries find it.
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, launcher);
        // Each launch goes through ChatAppManager.recordClick, so counts are stored exactly as the
        // app stores a real tap; a count of 0 records nothing.
        for (int i = 0; i < launches; i++) {
            ChatAppManager.recordClick(RuntimeEnvironment.getApplication(), packageName);
        }
    }

    /** Creates SAppVectorService and hands its binder to every bindService call. */
    public static SAppVectorService bindAppService() {
        Application application = RuntimeEnvironment.getApplication();
        // The service is only created, not started; the binder from onBind(null) is what
        // Robolectric returns when bindService names this component.
        SAppVectorService service = Robolectric.buildService(SAppVectorService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, SAppVectorService.class), service.onBind(null));
        return service;
    }

    /** Adds a day of usage stats for the package, last used at the given time. */
    public static void recordUsage(String packageName, long lastTimeUsed) {
        UsageStatsManager usageStatsManager = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        // The stats cover one second ending at lastTimeUsed; for example, 5000 gives the window
        // 4000 to 5000, filed under the daily interval.
        shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(lastTimeUsed - 1000)
                .setLastTimeStamp(lastTimeUsed)
                .setLastTimeUsed(lastTimeUsed)
                .build());
    }

    /** Runs what is due on the main looper and a frame's time more, so that lists lay out rows. */
    public static void settle() {
        // 100 ms of simulated time also runs delayed posts due within it; longer delays, such as
        // the splash timer, keep waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next activity that the app asked to start, or null. */
    public static Intent nextStartedActivity() {
        // Each call removes the intent it returns, so two calls never return the same start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Every text that the view tree shows, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        // A hidden or gone view adds nothing, and neither do its children, because the recursion
        // stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts are skipped so blank labels add no empty lines; a row holding "Chat" and "3
        // x" yields "Chat\n3 x\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited in index order, so the text follows the order of the view tree, not
        // positions on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
