// Stand-in for Play services' BaseGmsClient (compile-only).
package com.google.android.gms.common.internal;

import android.os.IInterface;

public abstract class BaseGmsClient {
    public abstract IInterface getService();
}
