// Stand-in for Play services' IObjectWrapper (type only).
package wrapper;

public interface IObjectHandle {
}
