// Stand-in for Play services internals (compile-only).
package j7;

public interface i_2 {
}
