// Stand-in for the measurement SDK's require() function (type only).
package app.script.value;

import app.script.ModuleRegistry;

public class RequireFunction implements Value {
    public RequireFunction(ModuleRegistry registry) {
    }
}
