// Stand-in for protobuf-lite internals: plain working version of the members the code calls.
package app.tasks;

import java.util.ArrayList;

public abstract class ProtoMessage<M, B> {
    public abstract Object dynamicMethod(int method, Object arg, Object arg2);

    public static void registerDefaultInstance(Class type, Object instance) {
    }

    // Method 5 is the message's new-builder case.
    public B createBuilder() {
        return (B) dynamicMethod(5, null, null);
    }

    public static ProtoList mutableCopy(ProtoList list) {
        return new ProtoArrayList(list, true);
    }
}
