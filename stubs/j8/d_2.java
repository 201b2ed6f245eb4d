// Stand-in for Play services' OnFailureListener (com.google.android.gms.tasks).
package j8;

public interface d_2 {
    /** onFailure */
    void r(Exception exception);
}
