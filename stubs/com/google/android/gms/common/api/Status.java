// Stand-in for Play services' Status (com.google.android.gms.common.api.Status): the outcome of an
// API call, with the pending intent that resolves it when there is one.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    /** The resolution, or null. */
    public final PendingIntent r;

    public Status(PendingIntent resolution) {
        this.r = resolution;
    }

    /** hasResolution */
    public boolean q() {
        return r != null;
    }
}
