/*
 * Callback interface with one method that hands a SignalTarget to the implementer.
 */
package app.tasks;

public interface SignalConsumer {
    void dispatch(SignalTarget signals);
}
