/*
 * A value holder for one app row. Everything except lastUsed is fixed at construction, and
 * lastUsed stays 0 until SAppVectorService.getRecentApps sets it.
 */
package com.tool.vector.messenger.util;

import android.graphics.drawable.Drawable;

/**
 * One installed app with its stored launch count and, for the recent apps, its last-used time.
 */
public class ChatAppBean {
    private final String packageName;
    private final String label;
    private final Drawable icon;
    private final int launchCount;
    /**
     * Milliseconds, taken from the usage statistics. 0 means no usage was found or the value was
     * never set.
     */
    private long lastUsed;

    public ChatAppBean(String packageName, String label, Drawable icon, int launchCount) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.launchCount = launchCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
