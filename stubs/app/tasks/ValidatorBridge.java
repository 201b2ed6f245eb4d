// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.Map;

public class ValidatorBridge {
    public Channel channel;

    public interface Channel {
        void dispatch(String name, Map params);
    }
}
