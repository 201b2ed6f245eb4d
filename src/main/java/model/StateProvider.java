/*
 * Contract for objects that expose a Transform and a Flags value.
 */
package model;

import geometry.Transform;

public interface StateProvider {
    Transform getStateData();
    Flags getFlags();
}
