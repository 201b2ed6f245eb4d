// Stand-in for the gallery EXIF reader's internals (compile-only).
package hc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import peach.lib.exif.ExifInvalidFormatException;

public class f_2 {
    public Stream a;
    public int e;
    public g_2 f, h, i;
    public Image g;
    public Map<Integer, Object> p;

    public f_2(InputStream in, int options, c_2 exif) throws IOException, ExifInvalidFormatException {
    }

    public int f() {
        throw new UnsupportedOperationException();
    }

    public void g(g_2 tag) {
    }

    public static class Stream {
        public ByteBuffer q;
        public int o;

        public int read(byte[] b) {
            return 0;
        }
    }

    public static class Image {
        public int a;
    }

    public static class a_2 {
        public a_2(g_2 tag, boolean b) {
        }
    }
}
