/*
 * Builds a five-line text track with composition offsets (3 samples at 7, then 2 at 9), sync
 * samples 0, 2 and 4, and sample durations 1000, 1000, 1000, 2000 and 2000. It then cuts samples 1
 * to 3 out with TrackSegment and checks that the samples and each table cover only those three.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class TrackSegmentTest {

    @Test
    public void segmentCutsEveryTableToItsSamples() {
        final List<CompositionTimeToSample.Entry> offsets = Arrays.asList(
                new CompositionTimeToSample.Entry(3, 7), new CompositionTimeToSample.Entry(2, 9));
        TextTrackImpl track = new TextTrackImpl() {
            @Override
            public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
                return offsets;
            }

            @Override
            public long[] getSyncSamples() {
                return new long[]{0, 2, 4};
            }
        };
        long[] times = {0, 1000, 2000, 3000, 5000, 7000};
        for (int i = 0; i < 5; i++) {
            track.getSubs().add(new TextTrackImpl.Line(times[i], times[i + 1], "line " + i));
        }

        // The end index is exclusive, so 1 to 4 gives samples 1, 2 and 3.
        TrackSegment segment = new TrackSegment(track, 1, 4);
        assertEquals(3, segment.getSamples().size());
        assertEquals(track.getSamples().get(1).asByteBuffer(), segment.getSamples().get(0).asByteBuffer());

        List<CompositionTimeToSample.Entry> cut = segment.getCompositionTimeEntries();
        assertEquals(2, cut.size());
        // The first entry covers samples 0–2, so samples 1 and 2 keep offset 7, and sample 3 falls
        // into the second entry at 9.
        assertEquals(2, cut.get(0).getCount());
        assertEquals(7, cut.get(0).getOffset());
        assertEquals(1, cut.get(1).getCount());
        assertEquals(9, cut.get(1).getOffset());
        // The source entry still counts 3, so the segment builds new entries rather than changing
        // the track's list.
        assertEquals(3, offsets.get(0).getCount());

        List<TimeToSampleBox.Entry> deltas = segment.getDecodingTimeEntries();
        assertEquals(2, deltas.size());
        // Samples 1 and 2 last 1000 each, and sample 3, from 3000 to 5000, lasts 2000.
        assertEquals(2, deltas.get(0).getCount());
        assertEquals(1000, deltas.get(0).getDelta());
        assertEquals(1, deltas.get(1).getCount());
        assertEquals(2000, deltas.get(1).getDelta());

        // Of the sync samples 0, 2 and 4, only 2 lies in the range, and counted from the segment
        // start of 1 it becomes 1.
        assertArrayEquals(new long[]{1}, segment.getSyncSamples());
    }
}
