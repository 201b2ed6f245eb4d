// Stand-in for the measurement SDK's platform module (type only).
package app.script.value;

public class PlatformFunction implements Value {
}
