// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class SignalRecordBuilder extends ProtoBuilder<SignalRecordProto, SignalRecordBuilder> {
    public SignalRecordBuilder(BuilderTag tag) {
        super(SignalRecordProto.getDefaultInstance());
    }
}
