/*
 * Base for one widget's layout run along a single axis of a dependency graph. The start and end
 * nodes hold resolved positions, and the DimensionRun holds the size. connect and
 * connectWithDimension wire nodes, so each node lists what it waits on and what waits on it.
 * anchorNodeOf and anchorNodeOfSide map an anchor's target to the matching node on the target
 * widget. Once both target nodes are resolved, resolveConnection fixes the size according to
 * dimensionBehaviour and then places start and end, using the bias when the size differs from the
 * gap.
 */
package app.layout;

import app.constraint.AnchorTypeMap;
import app.constraint.ConstraintAnchor;
import app.constraint.ConstraintWidget;

public abstract class WidgetRun implements Solvable {
    public RunGroup runGroup;
    public final DimensionRun dimension = new DimensionRun(this);
    public int orientation;
    public final DependencyNode start = new DependencyNode(this);
    public final DependencyNode end = new DependencyNode(this);
    public boolean resolved = false;
    public int dimensionBehaviour;
    public ConstraintWidget widget;
    public int chainIndex = 0;
    public int weight = 1;

    public abstract void apply();

    public abstract void reset();

    public abstract void update();

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    /**
     * Records a two-way edge: from lists to among its dependencies, and to lists from among its
     * dependents. The margin is stored on from and replaces any earlier margin.
     */
    public static void connect(DependencyNode from, DependencyNode to, int margin) {
        from.dependencies.add(to);
        from.margin = margin;
        to.dependents.add(from);
    }

    /**
     * Like connect, but from also depends on this run's dimension. Here margin goes into
     * marginFactor, with dimensionRun recorded as referenceNode, and dimensionRun lists from as a
     * dependent.
     */
    public final void connectWithDimension(DependencyNode from, DependencyNode to, int margin, DimensionRun dimensionRun) {
        from.dependencies.add(to);
        from.dependencies.add(this.dimension);
        from.marginFactor = margin;
        from.referenceNode = dimensionRun;
        to.dependents.add(from);
        dimensionRun.dependents.add(from);
    }

    // Keeps the value within the widget's min/max size for the given orientation.
    public final int clampDimension(int value, int orientation) {
        int maxValue;
        int minValue;
        if (orientation == 0) {
            maxValue = this.widget.mMaxWidth;
            minValue = Math.max(this.widget.mMinWidth, value);
            if (maxValue > 0) {
                minValue = Math.min(maxValue, minValue);
            }
            if (minValue == value) {
                return value;
            } else {
                return minValue;
            }
        } else {
            maxValue = this.widget.mMaxHeight;
            minValue = Math.max(this.widget.mMinHeight, value);
            if (maxValue > 0) {
                minValue = Math.min(maxValue, minValue);
            }
            if (minValue == value) {
                return value;
            } else {
                return minValue;
            }
        }
    }

    /**
     * Returns zero while the size is unresolved, so callers cannot tell that case from a resolved
     * size of 0.
     */
    public long getDimensionValue() {
        if (this.dimension.resolved) {
            return this.dimension.value;
        }
        return 0;
    }

    public abstract boolean isSupported();

    // Node of the target widget that the anchor is connected to.
    public static DependencyNode anchorNodeOf(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        // Indices 1 and 3 give the start and end of the target owner's horizontal run, 2 and 4 the
        // start and end of its vertical run, and 5 its baseline. Any other index gives null.
        int typeIndex = AnchorTypeMap.typeIndex(target.mType);
        ConstraintWidget widget = target.mOwner;
        switch (typeIndex) {
            case 1:
                return widget.horizontalRun.start;
            case 2:
                return widget.verticalRun.start;
            case 3:
                return widget.horizontalRun.end;
            case 4:
                return widget.verticalRun.end;
            case 5:
                return widget.verticalRun.baseline;
            default:
                return null;
        }
    }

    /**
     * Unlike anchorNodeOf, the axis comes from i (0 for horizontal, otherwise vertical) rather
     * than from the anchor type. Types 1 and 2 give start, 3 and 4 give end, and every other type,
     * including 5, gives null.
     */
    public static DependencyNode anchorNodeOfSide(ConstraintAnchor anchor, int i) {
        ConstraintAnchor constraintAnchor = anchor.mTarget;
        if (constraintAnchor == null) {
            return null;
        }
        ConstraintWidget constraintWidget = constraintAnchor.mOwner;
        WidgetRun run = i == 0 ? constraintWidget.horizontalRun : constraintWidget.verticalRun;
        int typeIndex = AnchorTypeMap.typeIndex(constraintAnchor.mType);
        if (typeIndex != 1) {
            if (typeIndex != 2) {
                return (typeIndex == 3 || typeIndex == 4) ? run.end : null;
            }
            return run.start;
        }
        return run.start;
    }

    public final void resolveConnection(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode startNode = anchorNodeOf(startAnchor);
        DependencyNode endNode = anchorNodeOf(endAnchor);
        // Does nothing until both target nodes are resolved, so a caller can try again after more
        // of the graph has resolved.
        if (startNode.resolved && endNode.resolved) {
            // For example, startNode at 0 with margin 8 and endNode at 200 with margin 8 give
            // startPos 8, endPos 192 and span 184.
            int startPos = startNode.value + startAnchor.getMargin();
            int endPos = endNode.value - endAnchor.getMargin();
            int span = endPos - startPos;
            DimensionRun dim = this.dimension;
            // The size is computed here only when it is still unresolved and this run's
            // orientation field is 3. Behaviour 0 uses the clamped span. Behaviour 1 takes the
            // smaller of the clamped preferred size and the span, so it never exceeds the gap.
            // Behaviour 2 uses a share of the parent, and behaviour 3 uses the ratio.
            if (!dim.resolved && this.orientation == 3) {
                int dimBehavior = this.dimensionBehaviour;
                if (dimBehavior != 0) {
                    if (dimBehavior == 1) {
                        dim.resolve(Math.min(clampDimension(dim.size, orientation), span));
                    } else if (dimBehavior != 2) {
                        if (dimBehavior == 3 && (this.widget.horizontalRun.orientation != 3 || this.widget.horizontalRun.dimensionBehaviour != 3 || this.widget.verticalRun.orientation != 3 || this.widget.verticalRun.dimensionBehaviour != 3)) {
                            // Size follows the other axis through the dimension ratio.
                            DependencyNode refNode = orientation == 0 ? this.widget.verticalRun.dimension : this.widget.horizontalRun.dimension;
                            if (refNode.resolved) {
                                float ratio = this.widget.dimensionRatio;
                                // Vertical size is the other value divided by the ratio, and
                                // horizontal size is the ratio times the other value, both
                                // rounded. For example, ratio 2 and a resolved width of 300 give a
                                // height of (int) 150.5 = 150.
                                dim.resolve(orientation == 1 ? (int) (refNode.value / ratio + 0.5f) : (int) (ratio * refNode.value + 0.5f));
                            }
                        }
                    } else if (this.widget.mParent != null) {
                        DependencyNode parentDim = orientation == 0 ? this.widget.mParent.horizontalRun.dimension : this.widget.mParent.verticalRun.dimension;
                        if (parentDim.resolved) {
                            float val = orientation == 0 ? this.widget.horizontalBiasPercent : this.widget.verticalBiasPercent;
                            // For example, a parent size of 400 and a percent of 0.25 give (int)
                            // 100.5 = 100, which is then clamped to the widget's limits.
                            int resolvedVal = (int) ((parentDim.value * val) + 0.5f);
                            dim.resolve(clampDimension(resolvedVal, orientation));
                        }
                    }
                } else {
                    dim.resolve(clampDimension(span, orientation));
                }
            }
            // If no case resolved the size, start and end stay unresolved and a later call can
            // finish them.
            if (!dim.resolved) {
                return;
            }
            // An exact fit places the widget at the margin-adjusted edges with no bias.
            if (dim.value == span) {
                this.start.resolve(startPos);
                this.end.resolve(endPos);
                return;
            }
            float bias = orientation == 0 ? this.widget.horizontalBias : this.widget.verticalBias;
            // When both anchors target the same node, the margins are dropped and the bias is
            // forced to 0.5, which centres the widget on that point.
            if (startNode == endNode) {
                startPos = startNode.value;
                endPos = endNode.value;
                bias = 0.5f;
            }
            // The free space, which is negative when the size exceeds the gap, is split by the
            // bias. For example, startPos 8, endPos 192, size 100 and bias 0.5 give (184 - 100) *
            // 0.5 + 8.5 = 50.5, so start is 50 and end is 150.
            this.start.resolve((int) ((endPos - startPos - dim.value) * bias + (startPos + 0.5f)));
            this.end.resolve(this.start.value + dim.value);
        }
    }
}
