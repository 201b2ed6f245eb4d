/*
 * Lays out three fixed children and a barrier over them in a 400 x 400 constraint container. It
 * then reads the position of a widget pinned to the barrier's left and top anchors to find where
 * each barrier side settles. This is done with optimizations off (0) and at the library's standard
 * level 257, which includes direct resolution.
 */
package z;

import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import org.junit.Test;

public class BarrierTest {

    private static ConstraintWidget child(ConstraintWidgetContainer root, int left, int top, int width) {
        ConstraintWidget widget = new ConstraintWidget(width, 20);
        widget.connect(ConstraintAnchor.Type.LEFT, root, ConstraintAnchor.Type.LEFT, left);
        widget.connect(ConstraintAnchor.Type.TOP, root, ConstraintAnchor.Type.TOP, top);
        root.add(widget);
        return widget;
    }

    private static int layoutBarrier(int side, int margin, int optimization) {
        ConstraintWidgetContainer root = new ConstraintWidgetContainer(0, 0, 400, 400);
        root.setOptimizationLevel(optimization);
        a_2 barrier = new a_2();
        barrier.barrierType = side;
        barrier.barrierMargin = margin;
        barrier.add(child(root, 40, 10, 100));
        barrier.add(child(root, 25, 50, 30));
        barrier.add(child(root, 60, 30, 50));
        root.add(barrier);
        ConstraintWidget follower = new ConstraintWidget(10, 10);
        follower.connect(ConstraintAnchor.Type.LEFT, barrier, ConstraintAnchor.Type.LEFT, 0);
        follower.connect(ConstraintAnchor.Type.TOP, barrier, ConstraintAnchor.Type.TOP, 0);
        root.add(follower);
        root.layout();
        // Sides 0 and 1 are read on the x axis, sides 2 and 3 on the y axis.
        return side < 2 ? follower.getX() : follower.getY();
    }

    @Test
    public void barrierFollowsTheOutermostChildEdge() {
        // Child left edges are 40, 25 and 60; right edges 140, 55 and 110; tops 10, 50 and 30;
        // bottoms 30, 70 and 50. So side 0 gives 25 + 8 = 33, side 1 the rightmost edge 140, side
        // 2 the topmost 10, and side 3 the lowest 70 + 5 = 75.
        assertEquals(33, layoutBarrier(0, 8, 0));
        assertEquals(140, layoutBarrier(1, 0, 0));
        assertEquals(10, layoutBarrier(2, 0, 0));
        assertEquals(75, layoutBarrier(3, 5, 0));
    }

    @Test
    public void directResolutionGivesTheSamePositionAndReportsTheSide() {
        assertEquals(33, layoutBarrier(0, 8, 257));
        assertEquals(140, layoutBarrier(1, 0, 257));
        a_2 barrier = new a_2();
        // Types 0 and 3 are expected to report 0 and 1, and an unknown type 4 reports -1.
        assertEquals(0, barrier.getOrientation());
        barrier.barrierType = 3;
        assertEquals(1, barrier.getOrientation());
        barrier.barrierType = 4;
        assertEquals(-1, barrier.getOrientation());
    }
}
