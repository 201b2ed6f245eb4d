// Stand-in for the gallery EXIF reader's internals (compile-only).
package hc;

import java.nio.ByteOrder;
import java.util.List;

public class b_2 {
    public h_2[] a;
    public byte[] b;
    public List<byte[]> c;

    public b_2(ByteOrder order) {
    }

    public h_2 b(int ifd) {
        return null;
    }
}
