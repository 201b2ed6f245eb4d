package app.media;

import hb.c_2;
import hb.d_2;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import y3.c0_2;
import y3.g_2;
import y3.v_2;
import y3.w_2;

/**
 * Presents samples [startSample, endSample) of another track as a track of its own, with
 * per-sample tables cut to that range.
 */
public class TrackSegment extends hb.a_2 {

    public hb.c_2 track;
    public int startSample;
    public int endSample;
    public long syncSamples[];

    public TrackSegment(c_2 originalTrack, long startSample, long endSample) {
        track = originalTrack;
        // Sample indexes are narrowed to int, so values above Integer.MAX_VALUE do not survive.
        this.startSample = (int) startSample;
        this.endSample = (int) endSample;

    }

    @Override
    public List<g_2.a_2> a() {
        // Expands the run-length table to one entry per sample, cuts it to the range, then merges
        // equal neighbours again. Example: runs (3,x),(2,y) with range 1..4 give [x,x,y], then
        // (2,x),(1,y).
        if (track.a() != null && !track.a().isEmpty()) {

            // expand the run-length entries to one value per sample
            List<?> samplesPerChunkList = track.a();
            mb.a_2.a_3 joinPoint = g_2.l;
            int[] samplesPerChunk;
            long size = 0;
            for (g_2.a_2 stsc : ((List<g_2.a_2>) samplesPerChunkList)) {
                size += stsc.a;
            }
            // The expanded table must hold at least endSample entries or arraycopy throws.
            samplesPerChunk = new int[(int) size];
            int index = 0;
            for (g_2.a_2 stsc : ((List<g_2.a_2>) samplesPerChunkList)) {
                for (int i = 0; i < stsc.a; i++) {
                    samplesPerChunk[index++] = stsc.b;
                }
            }

            int[] result = new int[endSample - startSample];
            System.arraycopy(samplesPerChunk, startSample, result, 0, result.length);
            // result now contains start and end sample
            // next step is to reuse entries that occur more than once
            LinkedList<g_2.a_2> records = new LinkedList<g_2.a_2>();
            for (int i = 0; i < result.length; i++) {

                int current = result[i];

                if (!records.isEmpty() && records.getLast().b == current) {
                    // Extends the last run instead of adding one, so equal neighbours collapse.
                    records.getLast().a++;
                } else {
                    records.add(new g_2.a_2(1, current));
                }

            }
            return records;

        }
        // A null or empty source table gives null, not an empty list.
        return null;

    }

    @Override
    public List<ByteBuffer> c() {
        // subList is a view backed by the source list.
        return track.c().subList(startSample, endSample);
    }

    @Override
    public w_2 d() {
        return track.d();
    }

    @Override
    public d_2 e() {
        return track.e();
    }

    @Override
    public List<c0_2.a_2> g() {

        // Same expand-cut-merge as the first table, with long values.
        if (track.g() != null && !track.g().isEmpty()) {
            // expand the run-length entries to one value per sample
            List<?> samplesPerChunkList = track.g();
            mb.a_2.a_3 joinPoint = c0_2.l;
            long[] samplesPerChunk;
            long size = 0;
            for (c0_2.a_2 stsc : ((List<c0_2.a_2>) samplesPerChunkList)) {
                size += stsc.a;
            }
            samplesPerChunk = new long[(int) size];
            int index = 0;
            for (c0_2.a_2 stsc : ((List<c0_2.a_2>) samplesPerChunkList)) {
                for (int i = 0; i < stsc.a; i++) {
                    samplesPerChunk[index++] = stsc.b;
                }
            }

            long[] result = new long[endSample - startSample];
            System.arraycopy(samplesPerChunk, startSample, result, 0, result.length);

            // result now contains start and end sample
            // next step is to reuse entries that occur more than once
            LinkedList<c0_2.a_2> records = new LinkedList<c0_2.a_2>();
            for (int i = 0; i < result.length; i++) {

                long current = result[i];

                if (!records.isEmpty() && records.getLast().b == current) {
                    records.getLast().a++;
                } else {
                    records.add(new c0_2.a_2(1, current));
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

    /**
     * Synchronized so the cached sync list is built once; indexes are shifted to the segment
     * start, e.g. 10 in range 8..20 becomes 2.
     */
    @Override
    public synchronized long[] h() {
        if (syncSamples == null) {
            if (track.h() != null && track.h().length > 0) {
                LinkedList<Long> nuSyncSamples = new LinkedList<Long>();
                for (long l : track.h()) {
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
            // Without source sync samples nothing is cached, so the check repeats on each call.
            return null;

        } else {
            return syncSamples;
        }
    }

    @Override
    public y3.d_2 i() {
        return track.i();
    }

    @Override
    public List<v_2.a_2> k() {
        if (track.k() == null || track.k().isEmpty()) {
            return null;
        } else {
            // Throws if the source list is shorter than endSample.
            return track.k().subList(startSample, endSample);
        }
    }
}
