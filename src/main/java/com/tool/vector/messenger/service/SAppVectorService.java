/*
 * A bound service that screens reach through LocalBinder.getService and then call directly on
 * their own thread. getInstalledApps queries launcher activities and attaches each app's launch
 * count from ChatAppManager's preferences. getRecentApps builds on that list: it keeps only apps
 * with a count above zero and fills in their last-used times from the system usage statistics.
 */
package com.tool.vector.messenger.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;

import com.tool.vector.messenger.manager.ChatAppManager;
import com.tool.vector.messenger.util.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bound by the screens for the installed launchable apps and the apps with stored launches.
 */
public class SAppVectorService extends Service {
    private final IBinder binder = new LocalBinder();

    /**
     * Returns the service object itself, so callers in the same process use it without any IPC.
     */
    public class LocalBinder extends Binder {
        public SAppVectorService getService() {
            return SAppVectorService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Every installed app with a launcher activity, once each, with its stored launch count. */
    public List<ChatAppBean> getInstalledApps() {
        PackageManager packageManager = getPackageManager();
        SharedPreferences clickPrefs = getSharedPreferences(ChatAppManager.PREFS_NAME, MODE_PRIVATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ChatAppBean> apps = new ArrayList<>();
        // An app with several launcher activities appears once per activity in the query. This set
        // keeps only the first one, along with that activity's label and icon.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (seen.add(packageName)) {
                apps.add(new ChatAppBean(packageName, info.loadLabel(packageManager).toString(),
                        info.loadIcon(packageManager), clickPrefs.getInt(packageName, 0)));
            }
        }
        return apps;
    }

    /**
     * The installed apps launched at least once, each with its last-used time from the daily usage
     * stats of the past year, or 0 where there is none.
     */
    public List<ChatAppBean> getRecentApps() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        Map<String, Long> lastUsed = new HashMap<>();
        // Daily buckets give many entries per package over the year, and the map keeps the largest
        // last-used time for each package. If the query returns nothing, every app gets 0.
        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), now)) {
            Long time = lastUsed.get(stats.getPackageName());
            if (time == null || stats.getLastTimeUsed() > time) {
                lastUsed.put(stats.getPackageName(), stats.getLastTimeUsed());
            }
        }
        List<ChatAppBean> recent = new ArrayList<>();
        for (ChatAppBean app : getInstalledApps()) {
            // Only launches recorded by this app count here, not system usage. An app used
            // elsewhere but never launched from here is left out.
            if (app.getLaunchCount() > 0) {
                Long time = lastUsed.get(app.getPackageName());
                // Example: bucket times of 1000 and 3000 for a package leave 3000. A package that
                // is absent from the stats gets 0.
                app.setLastUsed(time == null ? 0 : time);
                recent.add(app);
            }
        }
        return recent;
    }
}
