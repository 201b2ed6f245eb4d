// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.List;
import java.util.concurrent.Callable;

public class BatchCombiner implements Callable {
    public BatchCombiner(List results, Object input) {
    }

    public Object call() {
        return null;
    }
}
