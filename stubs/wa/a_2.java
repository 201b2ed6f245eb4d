// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package wa;

public class a_2 {
    public interface a_3 {
    }
}
