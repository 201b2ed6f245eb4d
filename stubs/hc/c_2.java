// Stand-in for the gallery EXIF reader's internals (compile-only).
package hc;

public class c_2 {
}
