// Stand-in for Play services' ObjectWrapper: holds one object.
package wrapper;

public class ObjectHandle<T> implements IObjectHandle {
    public final T value;

    public ObjectHandle(T value) {
        this.value = value;
    }
}
