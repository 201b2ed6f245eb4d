// Stand-in for a measurement SDK script statement (type only).
package app.script.value;

public class Statement {
}
