/*
 * Static helpers for the ads signal code, sharing no state. The offline-signal helpers read
 * serialized signals and named statistics from two SQLite tables. createPrimitiveSet validates a
 * keyset, builds a prefix-indexed set of primitives from its enabled keys and wraps it.
 * findZipEndRecord locates a ZIP end-of-central-directory record by scanning the file tail. The
 * rest are precondition checks, trace calls gated on the platform level and size conversions; the
 * readers close their cursors themselves, while queryStatistic leaves that to its caller.
 */
package app.tasks;

import android.content.Context;
import android.os.Build;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.util.Pair;

import com.google.android.gms.internal.ads.zzfyy;

import adsize.AdDimension;
import logging.AdLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public final class SignalDatabaseUtils {

    /**
     * Returns every row of offline_signal_contents that parses as OfflineSignal, in cursor order.
     * Rows that fail to parse are logged and skipped, and an empty table gives an empty list.
     */
    public static ArrayList<OfflineSignal> loadOfflineSignals(SQLiteDatabase database) {
        ArrayList<OfflineSignal> signals = new ArrayList<>();
        Cursor cursor = database.query(
                /* table= */ "offline_signal_contents",
                /* columns= */ new String[] {"serialized_proto_data"},
                /* selection= */ null,
                /* selectionArgs= */ null,
                /* groupBy= */ null,
                /* having= */ null,
                /* orderBy= */ null);
        while (cursor.moveToNext()) {
            byte[] serializedSignalPayload =
                    cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                signals.add(OfflineSignal.parseFrom(serializedSignalPayload));
            } catch (zzfyy e) {
                AdLog.log("Unable to deserialize proto from offline signals database:");
                AdLog.log(e.getMessage());
            }
        }
        cursor.close();

        return signals;
    }

    /**
     * Turns a keyset into a wrapped CryptoPrimitive in three stages: it validates the enabled
     * keys, builds a PrimitiveCollection keyed by output prefix, then hands that to the registered
     * wrapper. Disabled keys are skipped throughout. A bad key, a missing wrapper or a class
     * mismatch throws GeneralSecurityException, and a bad primary entry throws
     * IllegalArgumentException.
     */
    @Deprecated
    public static CryptoPrimitive createPrimitiveSet(KeysetHolder keysetHandle)
            throws GeneralSecurityException {
        KeyRegistry.registerWrapper(new CryptoPrimitiveWrapper());
        com.google.android.gms.internal.ads.n1_2 enabled = com.google.android.gms.internal.ads.n1_2.ENABLED;
        final Class<CryptoPrimitive> clazz = CryptoPrimitive.class;
        Wrapper wrapper = (Wrapper)
                ((ConcurrentHashMap) KeyRegistry.wrappers).get(clazz);
        // The wrapper's input class decides which primitive type each key is turned into, and
        // which type the set holds.
        final Class<?> classOfc = (wrapper == null ? null : wrapper.getInputClass());
        if (classOfc == null) {
            String valueStr = clazz.getName();
            throw new GeneralSecurityException(
                    valueStr.length() != 0 ? "No wrapper found for ".concat(valueStr) : new String("No wrapper found for "));
        }

        // validate key
        KeysetProto mKeyset = (KeysetProto) keysetHandle.keyset;
        int validationState = KeysetValidation.state;
        int primaryKeyId = mKeyset.getPrimaryKeyId();
        int enabledKeyCount = 0;
        boolean hasPrimary = false;
        boolean onlyPublicKeys = true;
        for (KeyEntryProto k : mKeyset.getKeys()) {
            // Only ENABLED keys are checked, and each must carry key data and a known prefix type.
            if (k.getStatus() == enabled) {
                if (!k.hasKeyData()) {
                    throw new GeneralSecurityException(
                            String.format("key %d has no key data", Integer.valueOf(k.getKeyId())));
                }
                if (k.getPrefixType() == com.google.android.gms.internal.ads.o1_2.UNKNOWN_PREFIX) {
                    throw new GeneralSecurityException(
                            String.format("key %d has unknown prefix", Integer.valueOf(k.getKeyId())));
                }
                if (k.getStatus() == com.google.android.gms.internal.ads.n1_2.UNKNOWN_STATUS) {
                    throw new GeneralSecurityException(
                            String.format("key %d has unknown status", Integer.valueOf(k.getKeyId())));
                }
                if (k.getKeyId() == primaryKeyId) {
                    if (hasPrimary) {
                        throw new GeneralSecurityException("keyset contains multiple primary keys");
                    }
                    hasPrimary = true;
                }
                // Stays true only while every enabled key holds public asymmetric material.
                onlyPublicKeys &= k.getKeyData().getMaterialType()
                        == com.google.android.gms.internal.ads.m1_2.ASYMMETRIC_PUBLIC;
                enabledKeyCount++;
            }
        }
        if (enabledKeyCount == 0) {
            throw new GeneralSecurityException("keyset must contain at least one ENABLED key");
        }
        // A keyset without an enabled primary passes only when all of its enabled keys are public.
        if (!hasPrimary && !onlyPublicKeys) {
            throw new GeneralSecurityException("keyset doesn't contain a valid primary key");
        }

        // create primitive set
        PrimitiveCollection pset = new PrimitiveCollection(classOfc);
        for (KeyEntryProto k : ((KeysetProto) keysetHandle.keyset).getKeys()) {
            if (k.getStatus() == enabled) {
                KeyDataProto keyData = k.getKeyData();
                Object primitive = KeyRegistry.createPrimitive(keyData.getTypeUrl(), keyData.getValue(), classOfc);
                if (k.getStatus() != enabled) {
                    throw new GeneralSecurityException("only ENABLED key is allowed");
                }
                byte[] prefix;
                // A prefix is five bytes, a marker byte followed by the key id in ByteBuffer's
                // default big-endian order; ordinal 3 uses RAW_PREFIX instead. Example: key id
                // 0x01020304 with ordinal 1 gives 01 01 02 03 04, and ordinals 2 and 4 start with
                // 00.
                switch (k.getPrefixType().ordinal()) {
                    case 1:
                        prefix = ByteBuffer.allocate(5).put((byte) 1).putInt(k.getKeyId()).array();
                        break;
                    case 2:
                    case 4:
                        prefix = ByteBuffer.allocate(5).put((byte) 0).putInt(k.getKeyId()).array();
                        break;
                    case 3:
                        prefix = PrefixFormat.RAW_PREFIX;
                        break;
                    default:
                        throw new GeneralSecurityException("unknown output prefix type");
                }
                PrimitiveEntry entry = new PrimitiveEntry(primitive, prefix, k.getStatus(), k.getPrefixType());
                ArrayList entries = new ArrayList<>();
                entries.add(entry);
                PrefixKey prefixKey = new PrefixKey(entry.getIdentifier());
                // Entries with the same identifier build up. The first put stores a one-entry
                // list, and if a list was already there it is replaced by the old list plus this
                // entry, in key order. Stored lists are unmodifiable, so each change builds a new
                // list.
                List previous = (List) ((ConcurrentMap) pset.entries).put(prefixKey, Collections.unmodifiableList(entries));
                if (previous != null) {
                    ArrayList merged = new ArrayList<>();
                    merged.addAll(previous);
                    merged.add(entry);
                    ((ConcurrentMap) pset.entries).put(prefixKey, Collections.unmodifiableList(merged));
                }
                // The entry whose key id is the primary id becomes pset.primary, once it is
                // confirmed ENABLED and present in the map.
                if (k.getKeyId() == ((KeysetProto) keysetHandle.keyset).getPrimaryKeyId()) {
                    if ((com.google.android.gms.internal.ads.n1_2) entry.status != enabled) {
                        throw new IllegalArgumentException("the primary entry has to be ENABLED");
                    }
                    List primaryEntries = (List) ((ConcurrentMap) pset.entries).get(new PrefixKey(entry.getIdentifier()));
                    if (primaryEntries == null) {
                        primaryEntries = Collections.emptyList();
                    }
                    if (primaryEntries.isEmpty()) {
                        throw new IllegalArgumentException("the primary entry cannot be set to an entry which is not held by this primitive set");
                    }
                    pset.primary = entry;
                }
            }
        }

        // get wrapper class
        Wrapper wrapper2 = (Wrapper)
                ((ConcurrentHashMap) KeyRegistry.wrappers).get(clazz);
        // The wrapper is fetched again, and its input class must equal the class the set was built
        // for before wrap is called.
        if (wrapper2 == null) {
            String valueStr2 = ((Class) pset.primitiveClass).getName();
            throw new GeneralSecurityException(
                    valueStr2.length() != 0 ? "No wrapper found for ".concat(valueStr2) : new String("No wrapper found for "));
        }
        if (!wrapper2.getInputClass().equals((Class) pset.primitiveClass)) {
            String objStr2 = String.valueOf(wrapper2.getInputClass());
            String objStr3 = String.valueOf((Class) pset.primitiveClass);
            throw new GeneralSecurityException(
                    new StringBuilder(objStr2.length() + 44 + objStr3.length())
                            .append("Wrong input primitive class, expected ")
                            .append(objStr2)
                            .append(", got ")
                            .append(objStr3).toString());
        }
        return (CryptoPrimitive) wrapper2.wrap(pset);
    }

    /**
     * Rejects a map entry with a null key or value. The key is checked first, so an entry with
     * both null reports the key. Example: key "a" with a null value gives "null value in entry:
     * a=null".
     */
    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            String valueStr = String.valueOf(value);
            throw new NullPointerException(
                    new StringBuilder(valueStr.length() + 24)
                            .append("null key in entry: null=")
                            .append(valueStr).toString());
        } else if (value == null) {
            String keyStr = String.valueOf(key);
            throw new NullPointerException(
                    new StringBuilder(keyStr.length() + 26)
                            .append("null value in entry: ")
                            .append(keyStr)
                            .append("=null").toString());
        }
    }

    /**
     * Trace sections exist from JELLY_BEAN_MR2 on, and below that this method and endTraceSection
     * do nothing. Calls must pair up on the same thread, because android.os.Trace nests sections
     * per thread.
     */
    public static void beginTraceSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * Returns the value unchanged so it can be used inline, and zero passes. Example: -1 with
     * message "size" throws "size cannot be negative but was: -1".
     */
    public static int checkNotNegative(int value, String errorMessage) {
        if (value < 0) {
            throw new IllegalArgumentException(
                    new StringBuilder(errorMessage.length() + 40)
                            .append(errorMessage)
                            .append(" cannot be negative but was: ")
                            .append(value)
                            .toString());
        }
        return value;
    }


    /**
     * Reads the value column as an int from the first matching row, or returns 0 when no row
     * exists; statistic codes are those of queryStatistic.
     */
    public static int getStatisticInt(SQLiteDatabase database, int statistic) {
        int statisticInt = 0;
        Cursor statisticCursor = queryStatistic(database, statistic);
        if (statisticCursor.getCount() > 0) {
            statisticCursor.moveToNext();
            statisticInt =
                    statisticCursor.getInt(statisticCursor.getColumnIndexOrThrow(/* columnName= */ "value"));
        }
        statisticCursor.close();

        return statisticInt;
    }

    /**
     * Only null throws; anything else is returned, so a provider can check and return in one
     * expression.
     */
    public static <T> T checkProvidesNotNull(T object) {
        if (object == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return object;
    }

    /**
     * Maps each size spec, in order, to AdDimension.FLUID or to a width-by-height AdDimension; an
     * empty list gives an empty size array.
     */
    public static AdSizeInfo createAdSizes(Context context, List<SizeSpec> mediationAdSizes) {
        List<AdDimension> adSizesList = new ArrayList<>();
        for (SizeSpec mediationAdSize : mediationAdSizes) {
            if (mediationAdSize.isFluid) {
                adSizesList.add(AdDimension.FLUID);
            } else {
                adSizesList.add(new AdDimension(mediationAdSize.width, mediationAdSize.height));
            }
        }
        AdDimension[] adSizesArray = adSizesList.toArray(new AdDimension[adSizesList.size()]);
        return new AdSizeInfo(context, adSizesArray);
    }

    public static void endTraceSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    /**
     * Same as getStatisticInt for code 2, last_successful_request_time, but read as a long;
     * returns 0 when the row is missing.
     */
    public static long getStatisticLong(SQLiteDatabase database) {
        long lastSuccessfulRequestTime = 0;
        Cursor statisticCursor =
                queryStatistic(database, 2);
        if (statisticCursor.getCount() > 0) {
            statisticCursor.moveToNext();
            lastSuccessfulRequestTime =
                    statisticCursor.getLong(
                            statisticCursor.getColumnIndexOrThrow(/* columnName= */ "value"));
        }
        statisticCursor.close();

        return lastSuccessfulRequestTime;
    }

    /**
     * Reverses the mapping for one size: a fluid size becomes a fluid spec with the fixed values
     * -3 and 0, and any other size keeps its width and height.
     */
    public static SizeSpec toAdSizeConfig(AdSizeInfo adSize) {
        return adSize.isFluid ? new SizeSpec(-3, 0, true) : new SizeSpec(
                        adSize.width, adSize.height, false);
    }

    /**
     * Throws IllegalStateException naming the class. getCanonicalName is null for anonymous or
     * local classes, and String.valueOf then puts "null" in the message.
     */
    public static <T> void requireSet(T obj, Class<T> cls) {
        if (obj == null) {
            throw new IllegalStateException(String.valueOf(cls.getCanonicalName()).concat(" must be set"));
        }
    }

    /**
     * Maps 0 to failed_requests, 1 to total_requests and any other code to
     * last_successful_request_time, and passes the name as a bound selection argument. The caller
     * owns the returned cursor and must close it.
     */
    public static Cursor queryStatistic(SQLiteDatabase database, int statistic) {
        String[] projection = {/* columnName= */ "value"};
        String statisticName;
        switch (statistic) {
            case 0:
                statisticName = "failed_requests";
                break;
            case 1:
                statisticName = "total_requests";
                break;
            default:
                statisticName = "last_successful_request_time";
                break;
        }

        return database.query(
                /* table= */ "offline_signal_statistics",
                projection,
                /* selection= */ "statistic_name = ?",
                new String[] {statisticName},
                /* groupBy= */ null,
                /* having= */ null,
                /* orderBy= */ null);
    }



    /**
     * Returns the end-of-central-directory record as a little-endian buffer running from its
     * signature to the end of the file, paired with its absolute file offset. Returns null if the
     * file is shorter than 22 bytes or no record is found. numExtraBytes caps how much comment
     * space before the minimal record is searched.
     */
    public static Pair<ByteBuffer, Long> findZipEndRecord(RandomAccessFile file, int numExtraBytes) throws IOException {

        long fileSize = file.length();
        if (fileSize < EOCD_LEN) {
            // File too small to contain EOCD
            return null;
        }

        // Read the tail of the file: the minimal record plus up to numExtraBytes of comment.
        ByteBuffer buffer = ByteBuffer.allocate((int) Math.min(numExtraBytes, -EOCD_LEN + fileSize) + EOCD_LEN);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufferStart = fileSize - buffer.capacity();
        file.seek(bufferStart);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        checkLittleEndian(buffer);

        // Scan backwards for the EOCD signature whose comment length matches its distance from the end.
        int eocdOffset = -1;
        int capacity = buffer.capacity();
        if (capacity >= EOCD_LEN) {
            int maxCommentOffset = capacity - EOCD_LEN;
            int maxCommentLength = Math.min(maxCommentOffset, UNSIGNED_SHORT_MAX_VAL);
            for (int potentialCommentLength = 0; potentialCommentLength <= maxCommentLength; potentialCommentLength++) {
                int possibleEcdStart = maxCommentOffset - potentialCommentLength;
                // Candidates nearest the end are tried first. One is accepted only if its comment
                // length field, read unsigned through the char cast, equals the number of bytes
                // left after the fixed record. Example: in a 22-byte buffer only offset 0 is
                // tried, with a comment length of 0.
                if (buffer.getInt(possibleEcdStart) == EOCD_SIG
                        && (char) buffer.getShort(possibleEcdStart + 20) == potentialCommentLength) {
                    eocdOffset = possibleEcdStart;
                    break;
                }
            }
        }

        // didn't find the ECD
        if (eocdOffset == -1) {
            return null;
        }

        ((Buffer) buffer).position(eocdOffset);
        // slice starts a new buffer in big-endian order, so the order is set again before
        // returning.
        ByteBuffer possibleEcd = buffer.slice();
        possibleEcd.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(possibleEcd, bufferStart + eocdOffset);
    }

    /**
     * Signature the record starts with, compared as a little-endian int.
     */
    private static final int EOCD_SIG = 0x06054b50;
    /**
     * Size of the record with an empty comment; its comment length field sits at offset 20.
     */
    private static final int EOCD_LEN = 22;
    /**
     * The comment length field is 16 bits, so no comment can be longer than this.
     */
    private static final int UNSIGNED_SHORT_MAX_VAL = 0xFFFF;

    /**
     * Rejects buffers that are not little-endian, because the record's multi-byte fields are
     * stored in that order.
     */
    public static void checkLittleEndian(ByteBuffer byteBuffer) {
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
}
