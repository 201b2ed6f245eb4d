// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class ConfigProtoBuilder extends ProtoBuilder<SignalConfigProto, ConfigProtoBuilder> {
    public ConfigProtoBuilder(int kind) {
        super(SignalConfigProto.getDefaultInstance());
    }
}
