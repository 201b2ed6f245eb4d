// Stand-in for Tink internals (compile-only).
package app.tasks;

public interface CryptoPrimitive {
}
