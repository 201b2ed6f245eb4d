// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.internal.ads;

public class zzal extends Exception {
}
