// Stand-in for ad-SDK internals (compile-only).
package helpers;

import app.tasks.DatabaseProvider;
import java.util.concurrent.Callable;

public class DatabaseCallable implements Callable {
    public DatabaseCallable(DatabaseProvider provider) {
    }

    public Object call() {
        return null;
    }
}
