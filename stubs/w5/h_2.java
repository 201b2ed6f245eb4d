// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package w5;

public class h_2 {
}
