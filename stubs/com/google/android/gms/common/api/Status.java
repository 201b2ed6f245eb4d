// Stand-in for Play services' Status: the outcome of an API call, with the pending intent that
// resolves it when there is one.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    private final PendingIntent resolution;

    public Status(PendingIntent resolution) {
        this.resolution = resolution;
    }

    /** The resolution, or null. */
    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }
}
