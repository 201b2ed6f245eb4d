// Stand-in for datatransport internals (compile-only).
package e4;

public enum d_2 {
    DEFAULT, VERY_LOW, HIGHEST
}
