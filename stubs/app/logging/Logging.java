// Stand-in for the background-work library's log-tag helper.
package app.logging;

public class Logging {
    public static String tag(String name) {
        return name;
    }
}
