/*
 * Message type with no data beyond a bit field. Its dynamicMethod answers the shared message base
 * by code with a constant 1, schema info, a new instance, a builder or the default instance, and
 * the static block registers that single default instance with ProtoMessage.
 */
package app.tasks;

public final class SignalConfigProto
        extends ProtoMessage<SignalConfigProto, ConfigProtoBuilder>
        implements ProtoContract {
    private static final SignalConfigProto DEFAULT_INSTANCE = new SignalConfigProto();
    private int bitField0;

    @Override
    public final Object dynamicMethod(int i, Object arg, Object arg2) {
        // Codes are shifted down by one, so 1 gives the constant, 3 the schema, 4 a new message, 5
        // a builder and 6 the default instance; 2 and every other code give null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] as = {
                    "",
                };
                return new ProtoSchemaInfo(
                        DEFAULT_INSTANCE,
                        "",
                        as);
            case 3:
                return new SignalConfigProto();
            case 4:
                return new ConfigProtoBuilder(4);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SignalConfigProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SignalConfigProto getInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getBitField0() {
        return bitField0;
    }

     static {
        ProtoMessage.registerDefaultInstance(
                SignalConfigProto.class,
                DEFAULT_INSTANCE);
    }

}
