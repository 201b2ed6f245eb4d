// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

public class SectionHandler {
    public SectionHandler(ProgramTableReader reader) {
    }
}
