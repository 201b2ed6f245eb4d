// Stand-in for Firebase Cloud Messaging internals (compile-only).
package db;

public class p_2 {
}
