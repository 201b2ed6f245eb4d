// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package com.google.android.gms.internal.ads;

public class zzal extends Exception {
}
