package z;

/**
 * s0 picks a side: 0 and 1 lie on one axis and 2 and 3 on the other. Sides 0 and 2 take the
 * minimum child position, and 1 and 3 take the maximum.
 */
public class a_2 extends j_2 {

    /**
     * When t0 is true every element of q0 counts. When it is false, only elements whose e() is
     * true count. u0 is added to the computed position.
     */
    public int s0 = 0;
    public boolean t0 = true;
    public int u0 = 0;

    /**
     * Set by R on success and cleared by d, which consumes it. A() and B() both report it.
     */
    public boolean v0 = false;

    @Override
    public boolean A() {
        return v0;
    }

    @Override
    public boolean B() {
        return v0;
    }

    /**
     * Proceeds only when every counted element returns A() (s0 0 or 1) or B() (s0 2 or 3). With r0
     * == 0 it returns false and v0 stays unchanged.
     */
    public boolean R() {
        boolean continue_ = true;

        for (int i = 0; i < this.r0; i++) {
            f_2 widget = q0[i];
            if (t0 || widget.e()) {
                switch (s0) {
                    case 0:
                    case 1: {
                        if (!widget.A()) {
                            continue_ = false;
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        if (!widget.B()) {
                            continue_ = false;
                        }
                        break;
                    }
                }
            }
        }

        if (continue_ && this.r0 > 0) {
            boolean firstElementAdded = false;
            int barrier = 0;
            for (int i = 0; i < this.r0; ++i) {
                f_2 widget = q0[i];
                if (t0 || widget.e()) {
                    // The first counted element seeds the value so min and max never compare
                    // against the initial 0. Lefts of 40, 25 and 60 with u0 8 give 25 + 8 = 33.
                    if (!firstElementAdded) {

                        switch (s0) {
                            case 0: {
                                barrier = widget.i(d_2.a_2.LEFT).c();
                                break;
                            }
                            case 1: {
                                barrier = widget.i(d_2.a_2.RIGHT).c();
                                break;
                            }
                            case 2: {
                                barrier = widget.i(d_2.a_2.TOP).c();
                                break;
                            }
                            case 3: {
                                barrier = widget.i(d_2.a_2.BOTTOM).c();
                                break;
                            }
                        }
                        firstElementAdded = true;
                    }

                    switch (s0) {
                        case 0: {
                            barrier = Math.min(barrier, widget.i(d_2.a_2.LEFT).c());
                            break;
                        }
                        case 1: {
                            barrier = Math.max(barrier, widget.i(d_2.a_2.RIGHT).c());
                            break;
                        }
                        case 2: {
                            barrier = Math.min(barrier, widget.i(d_2.a_2.TOP).c());
                            break;
                        }
                        case 3: {
                            barrier = Math.max(barrier, widget.i(d_2.a_2.BOTTOM).c());
                            break;
                        }
                    }
                }
            }
            barrier += u0;
            switch (s0) {
                case 0:
                case 1: {
                    this.G(barrier, barrier);
                    break;
                }
                default: {
                    this.H(barrier, barrier);
                    break;
                }
            }
            v0 = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for s0 0 or 1, 1 for s0 2 or 3, and -1 for anything else.
     */
    public int S() {
        int rtn = -1;

        switch (s0) {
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
    public void d(x.c_2 solver, boolean skip) {
        int widgetGroupCount = 0;
        d_2[] constraintAnchors = this.Q;
        // Reorders Q so its index matches s0: 0 is I, 1 is K, 2 is J, 3 is L.
        constraintAnchors[0] = this.I;
        constraintAnchors[2] = this.J;
        constraintAnchors[1] = this.K;
        constraintAnchors[3] = this.L;

        for (int i = 0; i < this.Q.length; ++i) {
            this.Q[i].i = solver.l(this.Q[i]);
        }

        // For s0 outside 0..3, only the variables above are created.
        if (this.s0 >= 0 && this.s0 < 4) {
            boolean needsBarrier = false;
            d_2 anchor = this.Q[this.s0];
            // When R succeeds, both anchors on the axis are fixed via solver.e and the per-child
            // rows are skipped. v0 is cleared so the next call recomputes.
            if (!this.v0) {
                this.R();
            }
            if (this.v0) {
                this.v0 = false;
                switch (this.s0) {
                    case 0:
                    case 1: {
                        solver.e(this.I.i, this.Z);
                        solver.e(this.K.i, this.Z);
                        break;
                    }
                    case 2:
                    case 3: {
                        solver.e(this.J.i, this.a0_3);
                        solver.e(this.L.i, this.a0_3);
                        break;
                    }
                }
                return;
            }
            int j = 0;
            while (j < this.r0) {
                f_2 widget = this.q0[j];
                if (this.t0 || widget.e()) {
                    // Looks for a counted child whose m() or q() is 3 and whose two anchors on
                    // this axis both have a non-null f.
                    if ((((this.s0 == 0 || this.s0 == 1) && widget.m() == 3 && widget.I.f != null && widget.K.f != null) || ((this.s0 == 2 || this.s0 == 3) && widget.q() == 3 && widget.J.f != null && widget.L.f != null))) {
                        needsBarrier = true;
                        break;
                    }
                }
                ++j;
            }
            final boolean hasAnchorLeft = this.I.e() || this.K.e();
            final boolean hasAnchorRight = this.J.e() || this.L.e();
            final boolean needsBarrierSolver;
            if (!needsBarrier && ((this.s0 == 0 && hasAnchorLeft) || (this.s0 == 2 && hasAnchorRight) || (this.s0 == 1 && hasAnchorLeft) || (this.s0 == 3 && hasAnchorRight))) {
                needsBarrierSolver = true;
            } else {
                needsBarrierSolver = false;
            }
            int max = 5;
            if (!needsBarrierSolver) {
                max = 4;
            }

            for (int i = 0; i < this.r0; ++i) {
                final f_2 child = this.q0[i];
                if ((this.t0 || child.e())) {
                    x.g_2 target = solver.l(child.Q[this.s0]);
                    child.Q[this.s0].i = target;
                    int margin = 0;
                    // The margin applies only when the child's anchor connects to this.
                    // widgetGroupCount is always 0 here.
                    if (child.Q[this.s0].f != null && child.Q[this.s0].f.d == this) {
                        margin = child.Q[this.s0].g + widgetGroupCount;
                    }
                    x.b_2 row = solver.m();
                    x.g_2 slack = solver.n();
                    slack.r = 0;
                    switch (this.s0) {

                        case 0:
                        case 2: {
                            // Sides 0 and 2 use f with u0 - margin, and sides 1 and 3 use e with
                            // u0 + margin. The solver.d call below then adds the same offset at
                            // strength max.
                            row.f(anchor.i, target, slack, this.u0 - margin);
                            break;
                        }
                        case 1:
                        case 3: {
                            row.e(anchor.i, target, slack, this.u0 + margin);
                            break;
                        }
                    }
                    solver.c(row);
                    solver.d(anchor.i, target, this.u0 + margin, max);
                }
            }
            // Ties this element's opposite anchor at strength 8, then U's two anchors on the axis
            // at strengths 4 and 0.
            switch (this.s0) {
                case 0: {
                    solver.d(this.K.i, this.I.i, 0, 8);
                    solver.d(this.I.i, this.U.K.i, 0, 4);
                    solver.d(this.I.i, this.U.I.i, 0, 0);
                    break;
                }
                case 1: {
                    solver.d(this.I.i, this.K.i, 0, 8);
                    solver.d(this.I.i, this.U.I.i, 0, 4);
                    solver.d(this.I.i, this.U.K.i, 0, 0);
                    break;
                }
                case 2: {
                    solver.d(this.L.i, this.J.i, 0, 8);
                    solver.d(this.J.i, this.U.L.i, 0, 4);
                    solver.d(this.J.i, this.U.J.i, 0, 0);
                    break;
                }
                case 3: {
                    solver.d(this.J.i, this.L.i, 0, 8);
                    solver.d(this.J.i, this.U.J.i, 0, 4);
                    solver.d(this.J.i, this.U.L.i, 0, 0);
                    break;
                }
            }
        }
    }

    @Override
    public boolean e() { return true; }

    @Override
    public String toString() {
        String startSection = "[Barrier] " + this.i0 + " {";
        for (int i = 0; i < this.r0; ++i) {
            f_2 widget = this.q0[i];
            if (i > 0) {
                startSection = startSection + ", ";
            }
            startSection = startSection + widget.i0;
        }
        return startSection + "}";
    }

}
