// Stand-in for the background-work library's constraint listener.
package app.constraints;

public interface ValueListener<T> {
    void onValueChanged(T value);
}
