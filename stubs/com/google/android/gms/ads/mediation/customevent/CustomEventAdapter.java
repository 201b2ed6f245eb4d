// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventAdapter {
}
