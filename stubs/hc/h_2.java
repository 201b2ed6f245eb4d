// Stand-in for the gallery EXIF reader's internals (compile-only).
package hc;

public class h_2 {
    public int a;

    public h_2(int ifd) {
    }

    public void e(g_2 tag) {
    }
}
