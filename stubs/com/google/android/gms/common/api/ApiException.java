// Stand-in for Play services' ApiException: a failed API call and its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status o;

    public ApiException(Status status) {
        super(status.q() ? "resolution required" : "api call failed");
        this.o = status;
    }
}
