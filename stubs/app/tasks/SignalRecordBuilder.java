// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class SignalRecordBuilder extends ProtoBuilder<SignalRecordProto, SignalRecordBuilder> {
    public SignalRecordBuilder(BuilderTag tag) {
        super(SignalRecordProto.getDefaultInstance());
    }
}
