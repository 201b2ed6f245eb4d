// Stand-in for datatransport internals (compile-only).
package o4;

public interface a_2 {
}
