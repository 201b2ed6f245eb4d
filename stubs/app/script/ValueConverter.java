// Stand-in for the measurement SDK's statement converter (type only).
package app.script;

import app.script.value.Statement;
import app.script.value.Value;

public class ValueConverter {
    public static Value convert(Statement statement) {
        return null;
    }
}
