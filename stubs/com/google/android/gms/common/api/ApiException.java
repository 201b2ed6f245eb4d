// Stand-in for Play services' ApiException: a failed API call and its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        // Unlike Play services, whose message leads with the status code.
        super(status.hasResolution() ? "resolution required" : "api call failed");
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
