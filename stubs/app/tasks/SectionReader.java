// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

public interface SectionReader {
    void initialize(TimeAdjuster timeAdjuster, OutputSink output, TrackIdSource trackIds);

    void readPackets(ByteReader reader);
}
