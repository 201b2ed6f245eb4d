/*
 * Builds SignalKey messages from the default instance; the BuilderTag constructor ignores its
 * argument.
 */
package app.tasks;

public final class SignalKeyBuilder extends ProtoBuilder<SignalKey, SignalKeyBuilder> {
    public SignalKeyBuilder() {
        super(SignalKey.getDefaultInstance());
    }

    public SignalKeyBuilder(BuilderTag tag) {
        super(SignalKey.getDefaultInstance());
    }
}
