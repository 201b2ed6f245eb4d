// Stand-in for Play services' TaskApiCall: one call of a GoogleApi, built with its builder.
package j7;

import android.content.Context;

public class j_2 {
    /** The work of the call; it completes the task. */
    public interface RemoteCall {
        void run(Context context, j8.p_2 task);
    }

    public final RemoteCall call;
    public final int method;

    public j_2(RemoteCall call, int method) {
        this.call = call;
        this.method = method;
    }

    /** Builder */
    public static class a_2<A> {
        public RemoteCall a;
        public int d;

        public a_2(Object unused) {
        }

        public j_2 a() {
            return new j_2(a, d);
        }
    }
}
