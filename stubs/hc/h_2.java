// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package hc;

public class h_2 {
    public int a;

    public h_2(int ifd) {
    }

    public void e(g_2 tag) {
    }
}
