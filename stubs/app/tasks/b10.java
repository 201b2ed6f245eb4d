// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.zzal;

public interface b10 {
    void c(zzal error);
}
