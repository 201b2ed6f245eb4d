// Stand-in for the measurement SDK's number value (type only).
package app.script.value;

public class NumberValue implements Value {
    public NumberValue(double value) {
    }
}
