/*
 * Message holding a list of OfflineSignal entries plus a count, a version code, two times and two
 * ids. Static setters write one field and set its presence bit in bitField0. addAllSignals copies
 * a shared list before adding to it, and dynamicMethod serves the message base with the same codes
 * as SignalConfigProto. The default instance is built before the static block registers it.
 */
package app.tasks;

public final class SignalRecordProto extends ProtoMessage<SignalRecordProto, SignalRecordBuilder> implements ProtoContract {
    private static final SignalRecordProto DEFAULT_INSTANCE = new SignalRecordProto();
    /**
     * Starts as the shared immutable empty list, so anything that adds must copy it first.
     */
    private ProtoList<OfflineSignal> signals = (ProtoList<OfflineSignal>) (ProtoList) ProtoArrayList.EMPTY;
    /**
     * Presence bits are 0x1 cursorCount, 0x2 versionCode, 0x4 timestampMillis, 0x8 sessionId, 0x10
     * deviceId and 0x20 lastUpdateMillis; the list has no bit.
     */
    private int bitField0;
    private int cursorCount;
    private int versionCode;
    private long timestampMillis;
    private long lastUpdateMillis;
    private String sessionId = "";
    private String deviceId = "";

    public static void setSessionId(SignalRecordProto builder, String sessionId) {
        // getClass throws NullPointerException on a null id before any field changes.
        sessionId.getClass();
        builder.bitField0 |= 0x8;
        builder.sessionId = sessionId;
    }

    public static void setDeviceId(SignalRecordProto builder, String deviceId) {
        deviceId.getClass();
        builder.bitField0 |= 0x10;
        builder.deviceId = deviceId;
    }

    public static SignalRecordBuilder newBuilder() {
        return (SignalRecordBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void addAllSignals(SignalRecordProto builder, Iterable values) {
        ProtoList<OfflineSignal> internal = builder.signals;
        // An unmodifiable list, such as the shared empty one, is first replaced by a mutable copy,
        // so adding never changes a list that another message shares.
        if (!internal.isModifiable()) {
            builder.signals = ProtoMessage.mutableCopy(internal);
        }
        ProtoHelpers.addAll(values, builder.signals);
    }

    @Override
    public final Object dynamicMethod(int i, Object arg, Object arg2) {
        // Same code scheme as SignalConfigProto; code 5 returns a builder made with a null
        // argument.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] as = {
                    "",
                    "",
                    OfflineSignal.class,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                };
                return new ProtoSchemaInfo(
                        DEFAULT_INSTANCE,
                        "",
                        as);
            case 3:
                return new SignalRecordProto();
            case 4:
                return new SignalRecordBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static void setTimestampMillis(SignalRecordProto message, long timestampMillis) {
        message.bitField0 |= 0x4;
        message.timestampMillis = timestampMillis;
    }

    public static void setLastUpdateMillis(SignalRecordProto message, long lastUpdateMillis) {
        message.bitField0 |= 0x20;
        message.lastUpdateMillis = lastUpdateMillis;
    }

    public static SignalRecordProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

     static {
        ProtoMessage.registerDefaultInstance(SignalRecordProto.class, DEFAULT_INSTANCE);
    }

    public static void setCursorCount(SignalRecordProto message, int cursorCount) {
        message.bitField0 |= 1;
        message.cursorCount = cursorCount;
    }

    public static void setVersionCode(SignalRecordProto message, int versionCode) {
        message.bitField0 |= 0x2;
        message.versionCode = versionCode;
    }
}
