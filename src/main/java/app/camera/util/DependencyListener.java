package app.camera.util;

import androidx.constraintlayout.core.LinearSystem;

/**
 * Told when a PriorityNode it listens to is updated or propagated.
 */
public interface DependencyListener {
    void update(LinearSystem system, PriorityNode node, boolean strong);

    /**
     * Receives the listener passed as source rather than a node.
     */
    void propagate(LinearSystem system, DependencyListener source, boolean strong);
}
