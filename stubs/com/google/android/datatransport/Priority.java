// Stand-in for datatransport's Priority (compile-only).
package com.google.android.datatransport;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
