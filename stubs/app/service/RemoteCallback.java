// Stand-in for a bound remote service callback (type only).
package app.service;

public class RemoteCallback {
}
