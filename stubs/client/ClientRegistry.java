// Stand-in for ad-SDK runtime internals (compile-only).
package client;

import app.tasks.DeviceIdProvider;

public class ClientRegistry {
    public static ClientRegistry instance = new ClientRegistry();
    public DeviceIdProvider deviceIdProvider;
}
