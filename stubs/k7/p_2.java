// Stand-in for Play services internals (compile-only).
package k7;

public class p_2 {
}
