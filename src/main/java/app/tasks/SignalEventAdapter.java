/*
 * Holds one SignalPayload and passes it on, either to an incoming event after casting it to
 * SignalListener or to the SignalTarget given to dispatch.
 */
package app.tasks;

public final class SignalEventAdapter implements EventReceiver, SignalConsumer {
    public final SignalPayload callback;

    public SignalEventAdapter(SignalPayload callback, int variant) {
        if (variant != 1) {
            this.callback = callback;
            return;
        }
        this.callback = callback;
    }

    @Override
    public void onEventReceived(Object event) {
        ((SignalListener) event).onSignal(callback);
    }

    @Override
    public void dispatch(SignalTarget signal) {
        signal.receive(callback);
    }
}
