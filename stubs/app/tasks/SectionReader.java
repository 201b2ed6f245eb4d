// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public interface SectionReader {
    void initialize(TimeAdjuster timeAdjuster, OutputSink output, TrackIdSource trackIds);

    void readPackets(ByteReader reader);
}
