// Stand-in for a measurement SDK script value type (type only).
package app.script.value;

public class StatementValue implements Value {
}
