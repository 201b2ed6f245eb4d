// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package db;

public class p_2 {
}
