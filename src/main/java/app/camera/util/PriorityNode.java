/*
 * Holds a priority-ordered node with scratch matrices and a growable list of listeners. A call to
 * update or propagate passes the node or a source to each registered listener once and then
 * empties the list, so listeners must register again before the next call. reset returns every
 * field to its starting state for reuse.
 */
package app.camera.util;

import androidx.constraintlayout.core.LinearSystem;

import java.util.Arrays;

public class PriorityNode implements Comparable<Object> {
    public static int defaultLevel = 1;
    public int priority = -1;
    public int order = -1;
    public float weight;
    public int mode;
    public int state = 0;
    public boolean started = false;
    public float[] matrix = new float[9];
    public float[] tempMatrix = new float[9];
    public DependencyListener[] listeners = new DependencyListener[16];
    public int size = 0;
    public int counter = 0;
    public boolean dirty;

    public PriorityNode(int mode) {
        this.mode = mode;
    }

    @Override
    public int compareTo(Object anotherNode) {
        PriorityNode node = (PriorityNode) anotherNode;
        // Orders nodes by ascending priority; a negative result means this node comes first.
        return this.priority - node.priority;
    }

    @Override
    public String toString() {
        return new StringBuilder("").append(priority).toString();
    }

    /**
     * Nulls only the used listener slots; mode goes to 5, not to the value given to the
     * constructor.
     */
    public void reset() {
        mode = 5;
        state = 0;
        priority = -1;
        order = -1;
        weight = 0.0f;
        started = false;
        for (int i = 0; i < size; i++) {
            listeners[i] = null;
        }
        size = 0;
        counter = 0;
        dirty = false;
        Arrays.fill(tempMatrix, 0.0f);
    }

    public void update(LinearSystem matrix, float evaluation) {
        this.weight = evaluation;
        started = true;

        // The count is read before the loop, so only listeners registered beforehand are called,
        // and setting size to 0 afterwards makes each registration fire once.
        int numTargets = size;
        order = -1;
        for (int i = 0; i < numTargets; i++) {
            listeners[i].update(matrix, this, false);
        }
        size = 0;
    }

    public final void propagate(LinearSystem context, DependencyListener source) {
        int numListeners = size;
        for (int i = 0; i < numListeners; i++) {
            listeners[i].propagate(context, source, false);
        }
        size = 0;
    }

    /**
     * Identity check skips duplicates, so a listener is never called twice per update.
     */
    public final void addListener(DependencyListener listener) {
        for (int i = 0; i < size; i++) {
            if (listeners[i] == listener) {
                return;
            }
        }

        if (size >= listeners.length) {
            // Doubles the capacity when full, e.g. 16 slots grow to 32.
            listeners = Arrays.copyOf(listeners, listeners.length * 2);
        }

        listeners[size] = listener;
        size++;
    }

    public final void removeListener(DependencyListener listener) {
        for (int i = 0; i < size; i++) {
            if (listeners[i] == listener) {
                final int count = size - 1;

                // Shifts later entries left to keep registration order.
                for (int j = i; j < count; j++) {
                    listeners[j] = listeners[j + 1];
                }
                size--;
                return;
            }
        }
    }
}
