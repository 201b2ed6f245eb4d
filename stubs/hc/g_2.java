// Stand-in for the gallery EXIF reader's internals (compile-only).
package hc;

public class g_2 {
    public int e_4, g, b_4;

    public boolean e() {
        return false;
    }

    public long d(int index) {
        return 0;
    }
}
