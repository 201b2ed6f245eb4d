// Stand-in for Play services internals (compile-only).
package j8;

public interface a_2 {
}
