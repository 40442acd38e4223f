/*
 * Measures the Android view behind one constraint widget and reports its size and baseline back
 * through a Measure object. The caller fills in the parent measure specs, the paddings and
 * availableSize in the public fields before calling measureChild, and those values shape every
 * child spec it builds. For each axis, measureChild turns the dimension behaviour into a
 * MeasureSpec. It reuses the widget's last size when the view and its specs are unchanged.
 * Otherwise it measures the view, clamps the size to the minimum and maximum, applies a dimension
 * ratio, measures again if clamping changed the size, and flags when another solver pass is
 * needed. isCompatibleSpec decides whether a stored spec still covers a new one.
 */
package app.measure;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.solver.widgets.Optimizer;

import app.constraint.ConstraintAnchor;
import app.constraint.ConstraintWidget;
import app.constraint.ConstraintWidgetContainer;
import app.constraint.DimensionBehaviour;
import app.constraint.VirtualLayout;

import app.layout.Measure;

import app.measure.LayoutParams;
import app.measure.VirtualLayoutView;

public final class WidgetMeasurer {
    /**
     * Only its optimization level is read: flag 256 enables the reuse shortcut, and when flag 1 is
     * off the ratio math runs.
     */
    public final ConstraintLayout layout;
    public final ConstraintLayout container;
    /**
     * paddingX and paddingY are added together to form the vertical padding used for child height
     * specs.
     */
    public int paddingX;
    public int paddingY;
    /**
     * Parent height spec; child height specs for the wrap and fill cases are derived from it.
     */
    public int heightSpec;
    /**
     * Parent width spec; child width specs for the wrap and fill cases are derived from it.
     */
    public int widthSpec;
    /**
     * Used as the horizontal padding when child width specs are derived; case 3 adds the left and
     * right margins to it.
     */
    public int availableSize;
    public int extraOffset;

    /**
     * The int fields start at zero and are filled in by the caller, not here.
     */
    public WidgetMeasurer(ConstraintLayout backing, ConstraintLayout container) {
        this.layout = backing;
        this.container = container;
    }

    // An earlier spec still holds when the new spec is exact and equals the size measured under a loose spec.
    public static boolean isCompatibleSpec(int lastSpec, int spec, int widgetSize) {
        if (lastSpec == spec) {
            return true;
        }
        int lastMode = MeasureSpec.getMode(lastSpec);
        MeasureSpec.getSize(lastSpec);
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        // A stored spec stays valid only against a new EXACTLY spec. For example, last AT_MOST
        // 500, new EXACTLY 300 and widget 300 gives true, while widget 280 gives false. An EXACTLY
        // spec changing to a different EXACTLY spec gives false.
        if (mode != MeasureSpec.EXACTLY) {
            return false;
        }
        // Mode 0 is MeasureSpec.UNSPECIFIED, which is treated like AT_MOST.
        if (lastMode == MeasureSpec.AT_MOST || lastMode == 0) {
            return widgetSize == size;
        }
        return false;
    }

    /**
     * Writes the width to measuredWidth, the height to measuredHeight, the baseline to measuredBaseline, baseline presence to measuredHasBaseline, and sets
     * measuredNeedsSolverPass when the size or baseline differs from what was requested.
     */
    public final void measureChild(ConstraintWidget constraintWidget, Measure measureResult) {
        int wrapWidthDefault;
        int wrapHeightDefault;
        int makeMeasureSpec;
        int childMeasureSpec;
        int horizontalMargins;
        int verticalMargins;
        // A null widget leaves measureResult untouched.
        if (constraintWidget == null) {
            return;
        }
        // When mVisibility is 8, width, height and baseline are all reported as zero and no measure runs.
        if (constraintWidget.mVisibility == 8) {
            measureResult.measuredWidth = 0;
            measureResult.measuredHeight = 0;
            measureResult.measuredBaseline = 0;
        } else if (constraintWidget.mParent == null) {
        } else {
            // A widget without a parent goes through the empty branch above and measureResult
            // keeps its old values. From here on, the requested behaviours and dimensions are read
            // from measureResult.
            int horizontalBehaviour = measureResult.horizontalBehavior;
            int verticalBehaviour = measureResult.verticalBehavior;
            int horizontalDimension = measureResult.horizontalDimension;
            int verticalDimension = measureResult.verticalDimension;
            // Height specs subtract paddingX plus paddingY, while width specs subtract
            // availableSize; for example, paddingX 8 and paddingY 8 give 16 for height.
            int heightPadding = this.paddingX + this.paddingY;
            int widthPadding = this.availableSize;
            View view = constraintWidget.mCompanionWidget;
            int horizontalIndex = DimensionBehaviour.indexOf(horizontalBehaviour);
            ConstraintAnchor rightAnchor = constraintWidget.mRight;
            ConstraintAnchor leftAnchor = constraintWidget.mLeft;
            // Case 0 forces exactly the requested dimension. Case 1 wraps content within the
            // parent spec, since -2 is WRAP_CONTENT. Case 3 fills the parent less the anchor
            // margins, since -1 is MATCH_PARENT. Any other index gives spec 0, which is
            // UNSPECIFIED with size 0.
            switch (horizontalIndex) {
                case 0:
                    makeMeasureSpec = MeasureSpec.makeMeasureSpec(horizontalDimension, MeasureSpec.EXACTLY);
                    break;
                case 1:
                    makeMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, -2);
                    break;
                case 2:
                    // Starts from the wrap-content spec, then, depending on the strategy, may
                    // switch to the widget's current width as an exact spec.
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, -2);
                    if (constraintWidget.mMatchConstraintDefaultWidth == 1) {
                        wrapWidthDefault = 1;
                    } else {
                        wrapWidthDefault = 0;
                    }
                    int widthStrategy = measureResult.measureStrategy;
                    if (widthStrategy == 1 || widthStrategy == 2) {
                        boolean sameHeight = view.getMeasuredHeight() == constraintWidget.getHeight();
                        // Strategy 2 always takes the widget's current width. Strategy 1 keeps the
                        // wrap spec only when mMatchConstraintDefaultWidth is 1, the measured height differs from getHeight(), and
                        // isResolvedHorizontally() is false.
                        if (measureResult.measureStrategy != 2 && wrapWidthDefault != 0 && (wrapWidthDefault == 0 || !sameHeight)) {
                            if (!constraintWidget.isResolvedHorizontally()) {
                                makeMeasureSpec = childMeasureSpec;
                                break;
                            }
                        }
                        makeMeasureSpec = MeasureSpec.makeMeasureSpec(constraintWidget.getWidth(), MeasureSpec.EXACTLY);
                        break;
                    }
                    // Strategies other than 1 and 2 keep the wrap-content spec.
                    makeMeasureSpec = childMeasureSpec;
                    break;
                case 3:
                    int parentWidthSpec = this.widthSpec;
                    if (leftAnchor != null) {
                        horizontalMargins = leftAnchor.mMargin;
                    } else {
                        horizontalMargins = 0;
                    }
                    if (rightAnchor != null) {
                        horizontalMargins = rightAnchor.mMargin + horizontalMargins;
                    }
                    // For example, a left margin of 8 and a right margin of 16 with availableSize
                    // 24 give a padding of 48, so a parent spec of EXACTLY 400 yields EXACTLY 352.
                    makeMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, widthPadding + horizontalMargins, -1);
                    break;
                default:
                    makeMeasureSpec = 0;
                    break;
            }
            // The vertical axis mirrors the horizontal switch, using heightSpec and the summed
            // paddings.
            int verticalIndex = DimensionBehaviour.indexOf(verticalBehaviour);
            switch (verticalIndex) {
                case 0:
                    childMeasureSpec = MeasureSpec.makeMeasureSpec(verticalDimension, MeasureSpec.EXACTLY);
                    break;
                case 1:
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, -2);
                    break;
                case 2:
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, -2);
                    if (constraintWidget.mMatchConstraintDefaultHeight == 1) {
                        wrapHeightDefault = 1;
                    } else {
                        wrapHeightDefault = 0;
                    }
                    int heightStrategy = measureResult.measureStrategy;
                    if (heightStrategy == 1 || heightStrategy == 2) {
                        boolean sameWidth = view.getMeasuredWidth() == constraintWidget.getWidth();
                        // Strategy 1 keeps the wrap spec only when mMatchConstraintDefaultHeight
                        // is 1, the view's measured width differs from getWidth(), and
                        // isResolvedVertically() is false. Otherwise the widget's current height
                        // becomes an exact spec.
                        if (measureResult.measureStrategy != 2 && wrapHeightDefault != 0 && (wrapHeightDefault == 0 || !sameWidth)) {
                            if (!constraintWidget.isResolvedVertically()) {
                                break;
                            }
                        }
                        childMeasureSpec = MeasureSpec.makeMeasureSpec(constraintWidget.getHeight(), MeasureSpec.EXACTLY);
                        break;
                    }
                    // Other strategies keep the wrap-content spec already held in
                    // childMeasureSpec.
                    break;
                case 3:
                    int parentHeightSpec = this.heightSpec;
                    if (rightAnchor != null) {
                        verticalMargins = constraintWidget.mBottom.mMargin;
                    } else {
                        verticalMargins = 0;
                    }
                    if (leftAnchor != null) {
                        verticalMargins = constraintWidget.mTop.mMargin + verticalMargins;
                    }
                    // As with the width, the margin sum is added to the padding before a
                    // MATCH_PARENT spec is derived.
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, heightPadding + verticalMargins, -1);
                    break;
                default:
                    childMeasureSpec = 0;
                    break;
            }
            // mParent is non-null here, but the cast throws unless it is a
            // ConstraintWidgetContainer; its size bounds the reuse check below.
            ConstraintWidget parentWidget = (ConstraintWidgetContainer) constraintWidget.mParent;
            ConstraintLayout constraintLayout = this.layout;
            // Keep the previous measurement when the view already fits the specs it was measured with.
            if (parentWidget != null && Optimizer.enabled(constraintLayout.getOptimizationLevel(), 256) && view.getMeasuredWidth() == constraintWidget.getWidth() && view.getMeasuredWidth() < parentWidget.getWidth() && view.getMeasuredHeight() == constraintWidget.getHeight() && view.getMeasuredHeight() < parentWidget.getHeight() && view.getBaseline() == constraintWidget.mBaselineDistance && !constraintWidget.isInVirtualLayout() && isCompatibleSpec(constraintWidget.mLastHorizontalMeasureSpec, makeMeasureSpec, constraintWidget.getWidth()) && isCompatibleSpec(constraintWidget.mLastVerticalMeasureSpec, childMeasureSpec, constraintWidget.getHeight())) {
                // Reuse reports the widget's own size and baseline distance without measuring, and
                // leaves measuredNeedsSolverPass and measuredHasBaseline unchanged.
                measureResult.measuredWidth = constraintWidget.getWidth();
                measureResult.measuredHeight = constraintWidget.getHeight();
                measureResult.measuredBaseline = constraintWidget.mBaselineDistance;
                return;
            }
            // These flags compare the raw behaviour values rather than indexOf: 3 sets the match
            // flags and 1 or 4 sets the fixed flags, and together they gate the ratio math and the
            // zero-size shortcut.
            boolean widthMatchConstraint = horizontalBehaviour == 3;
            boolean heightMatchConstraint = verticalBehaviour == 3;
            boolean heightFixed = verticalBehaviour == 4 || verticalBehaviour == 1;
            boolean widthFixed = horizontalBehaviour == 4 || horizontalBehaviour == 1;
            boolean widthUsesRatio = widthMatchConstraint && constraintWidget.dimensionRatio > 0.0f;
            boolean heightUsesRatio = heightMatchConstraint && constraintWidget.dimensionRatio > 0.0f;
            // With no companion view nothing is measured and measureResult is not written.
            if (view == null) {
                return;
            }
            // Cast to this package's LayoutParams; only needsBaseline is read from it.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            int measureStrategy = measureResult.measureStrategy;
            int width;
            int height;
            int baseline;
            // When both sides match constraints with mMatchConstraintDefaultWidth and mMatchConstraintDefaultHeight at zero and the strategy is neither
            // 1 nor 2, measure is skipped and width, height and baseline are reported as zero.
            if (measureStrategy != 1 && measureStrategy != 2 && widthMatchConstraint && constraintWidget.mMatchConstraintDefaultWidth == 0 && heightMatchConstraint && constraintWidget.mMatchConstraintDefaultHeight == 0) {
                width = 0;
                height = 0;
                baseline = 0;
            } else {
                // A VirtualLayoutView paired with a VirtualLayout widget measures through its own
                // onMeasure, which receives the widget; other views get a plain measure call.
                if (view instanceof VirtualLayoutView && constraintWidget instanceof VirtualLayout) {
                    ((VirtualLayoutView) view).onMeasure((VirtualLayout) constraintWidget, makeMeasureSpec, childMeasureSpec);
                } else {
                    view.measure(makeMeasureSpec, childMeasureSpec);
                }
                // mLastHorizontalMeasureSpec and mLastVerticalMeasureSpec record the specs used, so isCompatibleSpec can compare against them on
                // the next pass.
                constraintWidget.mLastHorizontalMeasureSpec = makeMeasureSpec;
                constraintWidget.mLastVerticalMeasureSpec = childMeasureSpec;
                constraintWidget.measured = false;
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                baseline = view.getBaseline();
                // Clamping applies the minimum first and then the maximum, so the maximum wins on
                // conflict. For example, measured 40 with min 50 and max 45 gives 50, then 45.
                // Limits of zero or below are ignored.
                int minWidth = constraintWidget.mMinWidth;
                width = measuredWidth;
                if (minWidth > 0) {
                    width = Math.max(minWidth, measuredWidth);
                }
                int maxWidth = constraintWidget.mMaxWidth;
                if (maxWidth > 0) {
                    width = Math.min(maxWidth, width);
                }
                int minHeight = constraintWidget.mMinHeight;
                height = measuredHeight;
                if (minHeight > 0) {
                    height = Math.max(minHeight, measuredHeight);
                }
                int maxHeight = constraintWidget.mMaxHeight;
                if (maxHeight > 0) {
                    height = Math.min(maxHeight, height);
                }
                // Ratio dimensionRatio is width divided by height, rounded half up. Height 100 with dimensionRatio 1.5 gives
                // width 150; width 100 with dimensionRatio 1.5 gives height (int)(66.67 + 0.5) = 67.
                if (!Optimizer.enabled(constraintLayout.getOptimizationLevel(), 1)) {
                    // Only one axis is derived: width from height when width uses the ratio and
                    // height is fixed, otherwise height from width in the opposite case.
                    if (widthUsesRatio && heightFixed) {
                        width = (int) ((height * constraintWidget.dimensionRatio) + 0.5f);
                    } else if (heightUsesRatio && widthFixed) {
                        height = (int) ((width / constraintWidget.dimensionRatio) + 0.5f);
                    }
                }
                // When clamping or the ratio changed a size, that axis is measured again with an
                // exact spec of the new size while the other axis keeps its spec. The view's
                // answer is then taken as final, even if it differs.
                if (measuredWidth != width || measuredHeight != height) {
                    if (measuredWidth != width) {
                        makeMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    }
                    if (measuredHeight != height) {
                        childMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    }
                    view.measure(makeMeasureSpec, childMeasureSpec);
                    constraintWidget.mLastHorizontalMeasureSpec = makeMeasureSpec;
                    constraintWidget.mLastVerticalMeasureSpec = childMeasureSpec;
                    constraintWidget.measured = false;
                    width = view.getMeasuredWidth();
                    height = view.getMeasuredHeight();
                    baseline = view.getBaseline();
                }
            }
            boolean hasBaseline;
            // View.getBaseline returns -1 when a view has no baseline.
            if (baseline != -1) {
                hasBaseline = true;
            } else {
                hasBaseline = false;
            }
            // For example, a requested 100 by 50 measured as 120 by 50 sets the flag. Matching
            // sizes clear it, because this assignment overwrites any earlier value.
            measureResult.measuredNeedsSolverPass = width != measureResult.horizontalDimension || height != measureResult.verticalDimension;
            // needsBaseline marks the view as having a baseline even when the baseline is -1.
            if (layoutParams.needsBaseline) {
                hasBaseline = true;
            }
            // A real baseline that differs from the stored mBaselineDistance also forces another
            // solver pass.
            if (hasBaseline && baseline != -1 && constraintWidget.mBaselineDistance != baseline) {
                measureResult.measuredNeedsSolverPass = true;
            }
            // These four values are what the caller reads back; a baseline of -1 is passed through
            // as is.
            measureResult.measuredWidth = width;
            measureResult.measuredHeight = height;
            measureResult.measuredHasBaseline = hasBaseline;
            measureResult.measuredBaseline = baseline;
        }
    }
}
