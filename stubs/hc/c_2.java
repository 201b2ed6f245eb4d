// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package hc;

public class c_2 {
}
