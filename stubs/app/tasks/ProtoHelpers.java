// Stand-in for protobuf-lite internals: plain working version of the members the code calls.
package app.tasks;

import java.util.List;

public class ProtoHelpers {
    public static void addAll(Iterable values, List list) {
        // Null elements are added here, unlike protobuf, which rejects them.
        for (Object value : values)
            list.add(value);
    }
}
