// Stand-in for Play services internals (compile-only).
package m7;

public abstract class d_2 extends k7.b_2 {
}
