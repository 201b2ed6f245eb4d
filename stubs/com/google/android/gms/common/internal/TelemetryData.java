// Stand-in for Play services' TelemetryData (compile-only).
package com.google.android.gms.common.internal;

public class TelemetryData {
}
