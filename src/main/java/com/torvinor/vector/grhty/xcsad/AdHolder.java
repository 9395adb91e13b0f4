/*
 * Plain mutable state with no checks: a new holder starts unshown with timestamp zero until its
 * setters run, and each subclass adds the one ad object it carries.
 */
package com.torvinor.vector.grhty.xcsad;

/**
 * What every queued ad keeps beside the ad itself: whether it has been shown, and when it loaded.
 * AdListFilter drops entries by these two.
 */
public class AdHolder {
    private boolean shown;
    private long timestamp;

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
