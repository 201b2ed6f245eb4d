/*
 * Exercises PriorityNode's listener list through a Recorder that writes each callback into a log
 * shared by all recorders, so the log order shows the order in which listeners were called. The
 * first test adds one listener twice and removes another twice, then checks that update and
 * propagate each notify the remaining listeners once, in insertion order, and empty the list
 * afterwards. The second test checks that the listener array grows, and what reset, toString and
 * compareTo give.
 */
package app.camera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.core.LinearSystem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PriorityNodeTest {

    /**
     * Logs "name update weight" or "name propagate sourceName"; the weight is read from the node
     * at call time, so the log also shows what update stored before notifying.
     */
    static class Recorder implements DependencyListener {
        final List<String> log;
        final String name;

        Recorder(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void update(LinearSystem system, PriorityNode node, boolean strong) {
            log.add(name + " update " + node.weight);
        }

        @Override
        public void propagate(LinearSystem system, DependencyListener source, boolean strong) {
            // The cast means every source passed to propagate in these tests must itself be a
            // Recorder.
            log.add(name + " propagate " + ((Recorder) source).name);
        }
    }

    @Test
    public void updateTellsEachListenerOnceInOrderThenForgetsThem() {
        List<String> log = new ArrayList<>();
        PriorityNode node = new PriorityNode(2);
        Recorder a = new Recorder(log, "a");
        Recorder b = new Recorder(log, "b");
        Recorder c = new Recorder(log, "c");
        node.addListener(a);
        node.addListener(b);
        // Adding a again leaves one entry for it, since the log below shows a single "a update".
        node.addListener(a);
        node.addListener(c);
        node.removeListener(b);
        // The second removal of b finds nothing and changes nothing.
        node.removeListener(b);

        LinearSystem system = new LinearSystem();
        node.update(system, 1.5f);
        // Each entry reads 1.5, so update sets node.weight before it calls the listeners.
        assertArrayEquals(new Object[] {"a update 1.5", "c update 1.5"}, log.toArray());
        assertTrue(node.started);
        assertEquals(0, node.size);

        node.addListener(c);
        // Propagate hands the source recorder to c, and then empties the list as update does.
        node.propagate(system, a);
        assertEquals("c propagate a", log.get(2));
        assertEquals(0, node.size);
    }

    @Test
    public void listenersGrowPastSixteenAndResetClearsTheNode() {
        PriorityNode node = new PriorityNode(2);
        List<String> log = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            node.addListener(new Recorder(log, "r" + i));
        }
        // Twenty listeners outgrow sixteen slots, and the array ends with 32.
        assertEquals(32, node.listeners.length);
        node.priority = 7;
        node.reset();
        assertEquals(0, node.size);
        // Reset sets mode to 5 and priority to -1, and toString prints the priority, here "-1".
        assertEquals(5, node.mode);
        assertEquals(-1, node.priority);
        assertEquals("-1", node.toString());
        PriorityNode higher = new PriorityNode(1);
        higher.priority = 3;
        // A node with priority -1 orders before one with priority 3.
        assertTrue(node.compareTo(higher) < 0);
    }
}
