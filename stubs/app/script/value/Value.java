// Stand-in for the measurement SDK's script value types (type only).
package app.script.value;

public interface Value {
    Value UNDEFINED = new Value() {};
}
