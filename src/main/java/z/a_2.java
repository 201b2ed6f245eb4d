/*
 * Positions this widget at the minimum or maximum edge of its counted children on one axis, plus
 * barrierMargin. When every counted child is already resolved on that axis, allSolved computes the
 * position directly, and addToSolver only pins this widget's anchors to it. Otherwise addToSolver
 * adds one inequality row and one weighted equality per child, then ties the widget to its own
 * opposite anchor and to its parent. The resolved flag links the two paths and is consumed by each
 * addToSolver call that finds it set. toString lists the children's debug names.
 */
package z;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.HelperWidget;

/**
 * barrierType picks a side: 0 and 1 lie on one axis and 2 and 3 on the other. Sides 0 and 2 take the
 * minimum child position, and 1 and 3 take the maximum.
 */
public class a_2 extends HelperWidget {

    /**
     * When allowsGoneWidget is true every element of mWidgets counts. When it is false, only
     * elements whose allowedInBarrier() is true count. barrierMargin is added to the computed
     * position.
     */
    public int barrierType = 0;
    /**
     * Defaults to true, so allowedInBarrier() is never consulted unless this is cleared.
     */
    public boolean allowsGoneWidget = true;
    public int barrierMargin = 0;

    /**
     * Set by allSolved on success and cleared by addToSolver, which consumes it.
     * isResolvedHorizontally() and isResolvedVertically() both report it.
     */
    public boolean resolved = false;

    /**
     * Both axes report the same flag whatever barrierType is, so while it is set a vertical
     * barrier also reads as horizontally resolved.
     */
    @Override
    public boolean isResolvedHorizontally() {
        return resolved;
    }

    @Override
    public boolean isResolvedVertically() {
        return resolved;
    }

    /**
     * Proceeds only when every counted element is resolved horizontally (barrierType 0 or 1) or
     * vertically (barrierType 2 or 3). With mWidgetsCount == 0 it returns false and resolved stays
     * unchanged.
     */
    public boolean allSolved() {
        // Any counted element not resolved on the barrier's axis clears this, and the loop still
        // visits the rest. For a barrierType outside 0..3 no case matches, so it stays true.
        boolean continue_ = true;

        for (int i = 0; i < this.mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if (allowsGoneWidget || widget.allowedInBarrier()) {
                switch (barrierType) {
                    case 0:
                    case 1: {
                        if (!widget.isResolvedHorizontally()) {
                            continue_ = false;
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        if (!widget.isResolvedVertically()) {
                            continue_ = false;
                        }
                        break;
                    }
                }
            }
        }

        // If no element counts, or barrierType is outside 0..3, barrier stays 0. The result is
        // then barrierMargin alone, and for an out-of-range type it goes through the vertical
        // branch below.
        if (continue_ && this.mWidgetsCount > 0) {
            boolean firstElementAdded = false;
            int barrier = 0;
            for (int i = 0; i < this.mWidgetsCount; ++i) {
                ConstraintWidget widget = mWidgets[i];
                if (allowsGoneWidget || widget.allowedInBarrier()) {
                    // The first counted element seeds the value so min and max never compare
                    // against the initial 0. Lefts of 40, 25 and 60 with barrierMargin 8 give
                    // 25 + 8 = 33.
                    if (!firstElementAdded) {

                        switch (barrierType) {
                            case 0: {
                                barrier = widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue();
                                break;
                            }
                            case 1: {
                                barrier = widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue();
                                break;
                            }
                            case 2: {
                                barrier = widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue();
                                break;
                            }
                            case 3: {
                                barrier = widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue();
                                break;
                            }
                        }
                        firstElementAdded = true;
                    }

                    switch (barrierType) {
                        case 0: {
                            // On the seeding element this compares the value with itself, so it is
                            // unchanged; from the second element on it narrows to the extreme.
                            barrier = Math.min(barrier, widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue());
                            break;
                        }
                        case 1: {
                            barrier = Math.max(barrier, widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue());
                            break;
                        }
                        case 2: {
                            barrier = Math.min(barrier, widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue());
                            break;
                        }
                        case 3: {
                            barrier = Math.max(barrier, widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue());
                            break;
                        }
                    }
                }
            }
            // The margin is added after min or max, so a positive margin always moves the position
            // toward larger coordinates: right edges up to 120 with margin 8 give 128.
            barrier += barrierMargin;
            switch (barrierType) {
                case 0:
                case 1: {
                    // Both ends get the same value. The resolved path in addToSolver then pins the
                    // two anchors of this axis to mX or mY.
                    this.setFinalHorizontal(barrier, barrier);
                    break;
                }
                default: {
                    this.setFinalVertical(barrier, barrier);
                    break;
                }
            }
            // This is the only place the flag is set to true.
            resolved = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for barrierType 0 or 1, 1 for barrierType 2 or 3, and -1 for anything else.
     */
    public int getOrientation() {
        // -1 covers any barrierType outside 0..3.
        int rtn = -1;

        switch (barrierType) {
            case 0:
            case 1: {
                rtn = 0;
                break;
            }
            case 2:
            case 3: {
                rtn = 1;
                break;
            }
        }
        return rtn;
    }

    @Override
    public void addToSolver(LinearSystem solver, boolean skip) {
        // Stays 0 throughout this method, so the margin below comes only from the child's own
        // anchor margin.
        int widgetGroupCount = 0;
        ConstraintAnchor[] constraintAnchors = this.mListAnchors;
        // Reorders mListAnchors so its index matches barrierType: 0 is left, 1 right, 2 top, 3
        // bottom.
        constraintAnchors[0] = this.mLeft;
        constraintAnchors[2] = this.mTop;
        constraintAnchors[1] = this.mRight;
        constraintAnchors[3] = this.mBottom;

        for (int i = 0; i < this.mListAnchors.length; ++i) {
            // Variables for all four of this widget's anchors are created on every path, including
            // for an out-of-range barrierType.
            solver.createObjectVariable(this.mListAnchors[i]);
        }

        // For barrierType outside 0..3, only the variables above are created.
        if (this.barrierType >= 0 && this.barrierType < 4) {
            boolean needsBarrier = false;
            // This widget's own anchor on the barrier side; every per-child row below relates it
            // to the matching child anchor.
            ConstraintAnchor anchor = this.mListAnchors[this.barrierType];
            // When allSolved succeeds, both anchors on the axis are fixed via addEquality and the
            // per-child rows are skipped. resolved is cleared so the next call recomputes.
            if (!this.resolved) {
                // allSolved may set resolved itself. If it fails, the flag stays false and the
                // per-child row path below runs.
                this.allSolved();
            }
            if (this.resolved) {
                this.resolved = false;
                switch (this.barrierType) {
                    case 0:
                    case 1: {
                        solver.addEquality(this.mLeft.getSolverVariable(), this.mX);
                        solver.addEquality(this.mRight.getSolverVariable(), this.mX);
                        break;
                    }
                    case 2:
                    case 3: {
                        solver.addEquality(this.mTop.getSolverVariable(), this.mY);
                        solver.addEquality(this.mBottom.getSolverVariable(), this.mY);
                        break;
                    }
                }
                return;
            }
            // The search stops at the first match. A match also rules out needsBarrierSolver
            // below, whatever the centered dependents are.
            int j = 0;
            while (j < this.mWidgetsCount) {
                ConstraintWidget widget = this.mWidgets[j];
                if (this.allowsGoneWidget || widget.allowedInBarrier()) {
                    // Looks for a counted child that matches constraints on this axis and whose
                    // two anchors on it both have a target.
                    if ((((this.barrierType == 0 || this.barrierType == 1) && widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.mLeft.mTarget != null && widget.mRight.mTarget != null) || ((this.barrierType == 2 || this.barrierType == 3) && widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.mTop.mTarget != null && widget.mBottom.mTarget != null))) {
                        needsBarrier = true;
                        break;
                    }
                }
                ++j;
            }
            final boolean hasHorizontalCenteredDependents = this.mLeft.hasCenteredDependents() || this.mRight.hasCenteredDependents();
            final boolean hasVerticalCenteredDependents = this.mTop.hasCenteredDependents() || this.mBottom.hasCenteredDependents();
            final boolean needsBarrierSolver;
            // True only when no child matched above and this widget's anchors on the barrier's
            // axis have centered dependents.
            if (!needsBarrier && ((this.barrierType == 0 && hasHorizontalCenteredDependents) || (this.barrierType == 2 && hasVerticalCenteredDependents) || (this.barrierType == 1 && hasHorizontalCenteredDependents) || (this.barrierType == 3 && hasVerticalCenteredDependents))) {
                needsBarrierSolver = true;
            } else {
                needsBarrierSolver = false;
            }
            // The per-child equalities use STRENGTH_EQUALITY only in the needsBarrierSolver case;
            // otherwise they use STRENGTH_HIGHEST.
            int strength = SolverVariable.STRENGTH_EQUALITY;
            if (!needsBarrierSolver) {
                strength = SolverVariable.STRENGTH_HIGHEST;
            }

            for (int i = 0; i < this.mWidgetsCount; ++i) {
                final ConstraintWidget child = this.mWidgets[i];
                if ((this.allowsGoneWidget || child.allowedInBarrier())) {
                    // Each child's anchor on the same side as the barrier, for example every
                    // child's left edge for barrierType 0.
                    SolverVariable target = solver.createObjectVariable(child.mListAnchors[this.barrierType]);
                    int margin = 0;
                    // The margin applies only when that child anchor targets this widget itself;
                    // any other target, or none, leaves margin at 0.
                    if (child.mListAnchors[this.barrierType].mTarget != null && child.mListAnchors[this.barrierType].mTarget.mOwner == this) {
                        margin = child.mListAnchors[this.barrierType].mMargin + widgetGroupCount;
                    }
                    ArrayRow row = solver.createRow();
                    SolverVariable slack = solver.createSlackVariable();
                    slack.strength = SolverVariable.STRENGTH_NONE;
                    switch (this.barrierType) {

                        case 0:
                        case 2: {
                            // Sides 0 and 2 use lower-than with barrierMargin - margin, and sides 1
                            // and 3 greater-than with barrierMargin + margin. The addEquality call
                            // below then adds the same offset at that strength.
                            row.createRowLowerThan(anchor.getSolverVariable(), target, slack, this.barrierMargin - margin);
                            break;
                        }
                        case 1:
                        case 3: {
                            row.createRowGreaterThan(anchor.getSolverVariable(), target, slack, this.barrierMargin + margin);
                            break;
                        }
                    }
                    // Each counted child contributes two entries: this inequality row, and the
                    // equality just after it at the strength chosen above.
                    solver.addConstraint(row);
                    solver.addEquality(anchor.getSolverVariable(), target, this.barrierMargin + margin, strength);
                }
            }
            // Ties this element's opposite anchor at STRENGTH_FIXED, then the parent's two anchors on
            // the axis at STRENGTH_HIGHEST and STRENGTH_NONE.
            switch (this.barrierType) {
                case 0: {
                    solver.addEquality(this.mRight.getSolverVariable(), this.mLeft.getSolverVariable(), 0, SolverVariable.STRENGTH_FIXED);
                    // For barrierType 0, the parent's right gets STRENGTH_HIGHEST and its left
                    // STRENGTH_NONE; type 1 reverses the pair, and types 2 and 3 do the same with
                    // bottom and top. mParent must be set before this runs, or these calls throw
                    // NullPointerException.
                    solver.addEquality(this.mLeft.getSolverVariable(), this.mParent.mRight.getSolverVariable(), 0, SolverVariable.STRENGTH_HIGHEST);
                    solver.addEquality(this.mLeft.getSolverVariable(), this.mParent.mLeft.getSolverVariable(), 0, SolverVariable.STRENGTH_NONE);
                    break;
                }
                case 1: {
                    // The FIXED equality holds mLeft and mRight together, which is why this case
                    // can tie mLeft rather than mRight to the parent; case 3 does the same with
                    // mTop.
                    solver.addEquality(this.mLeft.getSolverVariable(), this.mRight.getSolverVariable(), 0, SolverVariable.STRENGTH_FIXED);
                    solver.addEquality(this.mLeft.getSolverVariable(), this.mParent.mLeft.getSolverVariable(), 0, SolverVariable.STRENGTH_HIGHEST);
                    solver.addEquality(this.mLeft.getSolverVariable(), this.mParent.mRight.getSolverVariable(), 0, SolverVariable.STRENGTH_NONE);
                    break;
                }
                case 2: {
                    solver.addEquality(this.mBottom.getSolverVariable(), this.mTop.getSolverVariable(), 0, SolverVariable.STRENGTH_FIXED);
                    solver.addEquality(this.mTop.getSolverVariable(), this.mParent.mBottom.getSolverVariable(), 0, SolverVariable.STRENGTH_HIGHEST);
                    solver.addEquality(this.mTop.getSolverVariable(), this.mParent.mTop.getSolverVariable(), 0, SolverVariable.STRENGTH_NONE);
                    break;
                }
                case 3: {
                    solver.addEquality(this.mTop.getSolverVariable(), this.mBottom.getSolverVariable(), 0, SolverVariable.STRENGTH_FIXED);
                    solver.addEquality(this.mTop.getSolverVariable(), this.mParent.mTop.getSolverVariable(), 0, SolverVariable.STRENGTH_HIGHEST);
                    solver.addEquality(this.mTop.getSolverVariable(), this.mParent.mBottom.getSolverVariable(), 0, SolverVariable.STRENGTH_NONE);
                    break;
                }
            }
        }
    }

    @Override
    public boolean allowedInBarrier() { return true; }

    @Override
    public String toString() {
        // Builds text such as "[Barrier] b {a, c}", adding a comma only before the second and
        // later children.
        String startSection = "[Barrier] " + this.getDebugName() + " {";
        for (int i = 0; i < this.mWidgetsCount; ++i) {
            ConstraintWidget widget = this.mWidgets[i];
            if (i > 0) {
                startSection = startSection + ", ";
            }
            startSection = startSection + widget.getDebugName();
        }
        return startSection + "}";
    }

}
