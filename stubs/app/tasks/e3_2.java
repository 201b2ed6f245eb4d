// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package app.tasks;

public interface e3_2 {
}
