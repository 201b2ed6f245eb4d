// Stand-in for a bound remote service type (type only).
package app.service;

public class RemoteService {
}
