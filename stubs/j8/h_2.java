// Stand-in for Play services internals (compile-only).
package j8;

public class h_2 {
    public Source a;

    public interface Source {
        void p(Object result);
    }
}
