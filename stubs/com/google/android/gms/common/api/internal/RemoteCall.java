// Stand-in for Play services' RemoteCall: the work of an API call on its client, completing the
// given result.
package com.google.android.gms.common.api.internal;

public interface RemoteCall<A, L> {
    void accept(A client, L result);
}
