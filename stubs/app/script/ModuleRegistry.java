// Stand-in for the measurement SDK's script module registry (type only).
package app.script;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    public Map modules = new HashMap();

    public ModuleRegistry(int kind) {
    }
}
