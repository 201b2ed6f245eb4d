// Stand-in for Play services' Task (com.google.android.gms.tasks.Task): the result of an
// asynchronous call.
package j8;

public abstract class g_2 {
    /** getResult(Class): the result, or the failure rethrown when it is of the given type. */
    public abstract <X extends Throwable> Object i(Class<X> type) throws X;
}
