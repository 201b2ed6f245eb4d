// Stand-in for datatransport's Clock (compile-only).
package com.google.android.datatransport.runtime.time;

public interface Clock {
}
