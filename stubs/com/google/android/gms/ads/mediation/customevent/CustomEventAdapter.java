// Stand-in for ad-SDK / Play services / player internals (compile-only).
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventAdapter {
}
