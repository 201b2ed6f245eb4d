/*
 * Presents a contiguous range of samples from an existing mp4parser Track as a standalone track,
 * from startSample inclusive to endSample exclusive. Sample descriptions, metadata, handler and
 * header boxes pass straight through from the source track. Sample lists are sliced, and the
 * run-length timing tables and sync-sample indices are rebuilt so that the first sample of the
 * range becomes index 0. Sync samples are computed once and kept in syncSamples.
 */
package app.media;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDependencyTypeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;

import java.util.LinkedList;
import java.util.List;

public class TrackSegment extends AbstractTrack {

    public Track track;
    public int startSample;
    public int endSample;
    /**
     * Filled lazily by getSyncSamples; stays null while the source track reports no sync samples.
     */
    public long syncSamples[];

    public TrackSegment(Track originalTrack, long startSample, long endSample) {
        track = originalTrack;
        this.startSample = (int) startSample;
        this.endSample = (int) endSample;

    }

    @Override
    public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
        // Expands the source table to one offset per sample, copies the range and compresses it
        // again. For example, entries (3, 10), (2, 20) with range 1 to 4 expand to 10,10,10,20,20,
        // slice to 10,10,20 and become (2, 10), (1, 20). Returns null when the source has no
        // entries.
        if (track.getCompositionTimeEntries() != null && !track.getCompositionTimeEntries().isEmpty()) {

            // expand the run-length entries to one value per sample
            List<?> samplesPerChunkList = track.getCompositionTimeEntries();
            int[] samplesPerChunk;
            long size = 0;
            for (CompositionTimeToSample.Entry stsc : ((List<CompositionTimeToSample.Entry>) samplesPerChunkList)) {
                size += stsc.getCount();
            }
            samplesPerChunk = new int[(int) size];
            int index = 0;
            for (CompositionTimeToSample.Entry stsc : ((List<CompositionTimeToSample.Entry>) samplesPerChunkList)) {
                for (int i = 0; i < stsc.getCount(); i++) {
                    samplesPerChunk[index++] = stsc.getOffset();
                }
            }

            int[] result = new int[endSample - startSample];
            // endSample must not exceed the total expanded count, otherwise arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(samplesPerChunk, startSample, result, 0, result.length);
            // result now contains start and end sample
            // next step is to reuse entries that occur more than once
            LinkedList<CompositionTimeToSample.Entry> records = new LinkedList<CompositionTimeToSample.Entry>();
            for (int i = 0; i < result.length; i++) {

                int current = result[i];

                // Only entries created in this loop are mutated, so the source track's table is
                // left unchanged.
                if (!records.isEmpty() && records.getLast().getOffset() == current) {
                    records.getLast().setCount(records.getLast().getCount() + 1);
                } else {
                    records.add(new CompositionTimeToSample.Entry(1, current));
                }

            }
            return records;

        }
        return null;

    }

    @Override
    public List<Sample> getSamples() {
        // subList returns a view backed by the source track's list, not a copy.
        return track.getSamples().subList(startSample, endSample);
    }

    @Override
    public SampleDescriptionBox getSampleDescriptionBox() {
        return track.getSampleDescriptionBox();
    }

    @Override
    public TrackMetaData getTrackMetaData() {
        return track.getTrackMetaData();
    }

    @Override
    public List<TimeToSampleBox.Entry> getDecodingTimeEntries() {

        // Applies the same expand, slice and recompress scheme to decoding deltas. For example,
        // deltas (4, 1000) with range 2 to 4 give a single entry (2, 1000).
        if (track.getDecodingTimeEntries() != null && !track.getDecodingTimeEntries().isEmpty()) {
            // expand the run-length entries to one value per sample
            List<?> samplesPerChunkList = track.getDecodingTimeEntries();
            long[] samplesPerChunk;
            long size = 0;
            for (TimeToSampleBox.Entry stsc : ((List<TimeToSampleBox.Entry>) samplesPerChunkList)) {
                size += stsc.getCount();
            }
            samplesPerChunk = new long[(int) size];
            int index = 0;
            for (TimeToSampleBox.Entry stsc : ((List<TimeToSampleBox.Entry>) samplesPerChunkList)) {
                for (int i = 0; i < stsc.getCount(); i++) {
                    samplesPerChunk[index++] = stsc.getDelta();
                }
            }

            long[] result = new long[endSample - startSample];
            System.arraycopy(samplesPerChunk, startSample, result, 0, result.length);

            // result now contains start and end sample
            // next step is to reuse entries that occur more than once
            LinkedList<TimeToSampleBox.Entry> records = new LinkedList<TimeToSampleBox.Entry>();
            for (int i = 0; i < result.length; i++) {

                long current = result[i];

                if (!records.isEmpty() && records.getLast().getDelta() == current) {
                    records.getLast().setCount(records.getLast().getCount() + 1);
                } else {
                    records.add(new TimeToSampleBox.Entry(1, current));
                }

            }
            return records;
        }
        return null;
    }

    @Override
    public String getHandler() {
        return track.getHandler();
    }

    @Override
    public synchronized long[] getSyncSamples() {
        if (syncSamples == null) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                LinkedList<Long> nuSyncSamples = new LinkedList<Long>();
                for (long l : track.getSyncSamples()) {
                    // Keeps sync sample numbers inside the range and shifts them by startSample.
                    // For example, source sync samples 1, 50, 100 with range 40 to 120 give 10,
                    // 60.
                    if (l >= startSample && l < endSample) {
                        nuSyncSamples.add(l - startSample);
                    }
                }
                syncSamples = new long[nuSyncSamples.size()];
                for (int i = 0; i < syncSamples.length; i++) {
                    syncSamples[i] = nuSyncSamples.get(i);
                }
                return syncSamples;
            }
            // Returns null without caching, so a source with no sync samples is queried again on
            // every call; an empty filtered result is cached as a zero-length array.
            return null;

        } else {
            return syncSamples;
        }
    }

    @Override
    public Box getMediaHeaderBox() {
        return track.getMediaHeaderBox();
    }

    @Override
    public List<SampleDependencyTypeBox.Entry> getSampleDependencies() {
        if (track.getSampleDependencies() == null || track.getSampleDependencies().isEmpty()) {
            return null;
        } else {
            // Also a subList view over the source entries, so the source list must reach
            // endSample.
            return track.getSampleDependencies().subList(startSample, endSample);
        }
    }

    @Override
    public SubSampleInformationBox getSubsampleInformationBox() {
        return track.getSubsampleInformationBox();
    }
}
