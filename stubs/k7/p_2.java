// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package k7;

public class p_2 {
}
