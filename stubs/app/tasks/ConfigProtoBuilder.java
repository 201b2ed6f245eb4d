// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class ConfigProtoBuilder extends ProtoBuilder<SignalConfigProto, ConfigProtoBuilder> {
    public ConfigProtoBuilder(int kind) {
        super(SignalConfigProto.getDefaultInstance());
    }
}
