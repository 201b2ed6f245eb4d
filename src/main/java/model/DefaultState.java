/*
 * Immutable holder of an id, request, transform and flags that serves the transform and flags
 * through StateProvider; the two trailing int constructor arguments are accepted but not stored.
 */
package model;

import geometry.Transform;

public class DefaultState implements StateProvider {
    public final long id;
    public final Request request;
    public final Transform stateData;
    public final Flags flags;
    public DefaultState(long id, Request request, Transform stateData, Flags flags, int extraFirst, int extraSecond) {
        this.id = id;
        this.request = request;
        this.stateData = stateData;
        this.flags = flags;
    }

    @Override
    public Transform getStateData() {
        return stateData;
    }

    @Override
    public Flags getFlags() {
        return flags;
    }
}
