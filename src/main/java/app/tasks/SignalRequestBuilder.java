/*
 * Builds SignalRequest messages starting from the default instance; the BuilderTag constructor
 * ignores its tag.
 */
package app.tasks;

public final class SignalRequestBuilder extends ProtoBuilder<SignalRequest, SignalRequestBuilder> {
    public SignalRequestBuilder() {
        super(SignalRequest.getDefaultInstance());
    }

    public SignalRequestBuilder(BuilderTag tag) {
        super(SignalRequest.getDefaultInstance());
    }
}
