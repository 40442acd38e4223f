package app.measure;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import u.c_2;
import u.d_2;
import u.g_2;
import u.j;

import app.layout.b_2;

import app.measure.e;
import app.measure.t_2;

/**
 * Measures Android child views for constraint widgets. Each widget's behaviours and dimensions
 * become width and height MeasureSpecs, and the measured size and baseline are written back into
 * the result object.
 */
public final class WidgetMeasurer {
    public final ConstraintLayout layout;
    public final ConstraintLayout container;
    public int paddingX;
    public int paddingY;
    public int heightSpec;
    public int widthSpec;
    public int availableSize;
    public int extraOffset;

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
        if (mode != MeasureSpec.EXACTLY) {
            return false;
        }
        // An earlier AT_MOST or UNSPECIFIED (0) spec is matched only when the widget size equals
        // the new exact size; an earlier EXACTLY spec of another value never matches.
        if (lastMode == MeasureSpec.AT_MOST || lastMode == 0) {
            return widgetSize == size;
        }
        return false;
    }

    /**
     * Writes the width to e, the height to f, the baseline to g, baseline presence to h, and sets
     * i when the size or baseline differs from what was requested.
     */
    public final void measureChild(d_2 constraintWidget, b_2 measureResult) {
        int wrapWidthDefault;
        int wrapHeightDefault;
        int makeMeasureSpec;
        int childMeasureSpec;
        int horizontalMargins;
        int verticalMargins;
        if (constraintWidget == null) {
            return;
        }
        // When g0 is 8, width, height and baseline are all reported as zero and no measure runs.
        if (constraintWidget.g0 == 8) {
            measureResult.e = 0;
            measureResult.f = 0;
            measureResult.g = 0;
        } else if (constraintWidget.T == null) {
        } else {
            int horizontalBehaviour = measureResult.a;
            int verticalBehaviour = measureResult.b;
            int horizontalDimension = measureResult.c;
            int verticalDimension = measureResult.d;
            int heightPadding = this.paddingX + this.paddingY;
            int widthPadding = this.availableSize;
            View view = constraintWidget.f0;
            // Index 0 fixes the width exactly, 1 wraps content (-2) inside the parent spec, 2
            // wraps or takes the widget's current width, and 3 matches the parent (-1) less
            // padding and margins.
            int horizontalIndex = s.e.a(horizontalBehaviour);
            c_2 constraintAnchor = constraintWidget.K;
            c_2 constraintAnchor2 = constraintWidget.I;
            switch (horizontalIndex) {
                case 0:
                    makeMeasureSpec = MeasureSpec.makeMeasureSpec(horizontalDimension, MeasureSpec.EXACTLY);
                    break;
                case 1:
                    makeMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, -2);
                    break;
                case 2:
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, -2);
                    if (constraintWidget.r == 1) {
                        wrapWidthDefault = 1;
                    } else {
                        wrapWidthDefault = 0;
                    }
                    int widthStrategy = measureResult.j;
                    if (widthStrategy == 1 || widthStrategy == 2) {
                        boolean sameHeight = view.getMeasuredHeight() == constraintWidget.k();
                        // Strategy 2 always takes the widget's current width. Strategy 1 keeps the
                        // wrap spec only when r is 1, the measured height differs from k(), and
                        // A() is false.
                        if (measureResult.j != 2 && wrapWidthDefault != 0 && (wrapWidthDefault == 0 || !sameHeight)) {
                            if (!constraintWidget.A()) {
                                makeMeasureSpec = childMeasureSpec;
                                break;
                            }
                        }
                        makeMeasureSpec = MeasureSpec.makeMeasureSpec(constraintWidget.q(), MeasureSpec.EXACTLY);
                        break;
                    }
                    makeMeasureSpec = childMeasureSpec;
                    break;
                case 3:
                    int parentWidthSpec = this.widthSpec;
                    if (constraintAnchor2 != null) {
                        horizontalMargins = constraintAnchor2.g;
                    } else {
                        horizontalMargins = 0;
                    }
                    if (constraintAnchor != null) {
                        horizontalMargins = constraintAnchor.g + horizontalMargins;
                    }
                    // Both anchor margins add to the padding. For example, padding 16 with margins
                    // 8 and 8 leaves the child the parent size minus 32.
                    makeMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, widthPadding + horizontalMargins, -1);
                    break;
                default:
                    makeMeasureSpec = 0;
                    break;
            }
            int verticalIndex = s.e.a(verticalBehaviour);
            switch (verticalIndex) {
                case 0:
                    childMeasureSpec = MeasureSpec.makeMeasureSpec(verticalDimension, MeasureSpec.EXACTLY);
                    break;
                case 1:
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, -2);
                    break;
                case 2:
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, -2);
                    if (constraintWidget.s_3 == 1) {
                        wrapHeightDefault = 1;
                    } else {
                        wrapHeightDefault = 0;
                    }
                    int heightStrategy = measureResult.j;
                    if (heightStrategy == 1 || heightStrategy == 2) {
                        boolean sameWidth = view.getMeasuredWidth() == constraintWidget.q();
                        if (measureResult.j != 2 && wrapHeightDefault != 0 && (wrapHeightDefault == 0 || !sameWidth)) {
                            if (!constraintWidget.B()) {
                                // Leaving here keeps the wrap spec computed above as the height
                                // spec.
                                break;
                            }
                        }
                        childMeasureSpec = MeasureSpec.makeMeasureSpec(constraintWidget.k(), MeasureSpec.EXACTLY);
                        break;
                    }
                    break;
                case 3:
                    int parentHeightSpec = this.heightSpec;
                    if (constraintAnchor != null) {
                        verticalMargins = constraintWidget.L.g;
                    } else {
                        verticalMargins = 0;
                    }
                    if (constraintAnchor2 != null) {
                        verticalMargins = constraintWidget.J.g + verticalMargins;
                    }
                    childMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, heightPadding + verticalMargins, -1);
                    break;
                default:
                    childMeasureSpec = 0;
                    break;
            }
            d_2 constraintWidget2 = (u.e) constraintWidget.T;
            ConstraintLayout constraintLayout = this.layout;
            // Keep the previous measurement when the view already fits the specs it was measured with.
            if (constraintWidget2 != null && j.c(constraintLayout.getOptimizationLevel(), 256) && view.getMeasuredWidth() == constraintWidget.q() && view.getMeasuredWidth() < constraintWidget2.q() && view.getMeasuredHeight() == constraintWidget.k() && view.getMeasuredHeight() < constraintWidget2.k() && view.getBaseline() == constraintWidget.a0 && !constraintWidget.z() && isCompatibleSpec(constraintWidget.G, makeMeasureSpec, constraintWidget.q()) && isCompatibleSpec(constraintWidget.H, childMeasureSpec, constraintWidget.k())) {
                measureResult.e = constraintWidget.q();
                measureResult.f = constraintWidget.k();
                measureResult.g = constraintWidget.a0;
                return;
            }
            boolean widthMatchConstraint = horizontalBehaviour == 3;
            boolean heightMatchConstraint = verticalBehaviour == 3;
            boolean heightFixed = verticalBehaviour == 4 || verticalBehaviour == 1;
            boolean widthFixed = horizontalBehaviour == 4 || horizontalBehaviour == 1;
            boolean widthUsesRatio = widthMatchConstraint && constraintWidget.W > 0.0f;
            boolean heightUsesRatio = heightMatchConstraint && constraintWidget.W > 0.0f;
            // A widget without a view leaves the result as it was.
            if (view == null) {
                return;
            }
            e layoutParams = (e) view.getLayoutParams();
            int measureStrategy = measureResult.j;
            int width;
            int height;
            int baseline;
            // When both sides match constraints with r and s_3 at zero and the strategy is neither
            // 1 nor 2, measure is skipped and width, height and baseline are reported as zero.
            if (measureStrategy != 1 && measureStrategy != 2 && widthMatchConstraint && constraintWidget.r == 0 && heightMatchConstraint && constraintWidget.s_3 == 0) {
                width = 0;
                height = 0;
                baseline = 0;
            } else {
                if (view instanceof t_2 && constraintWidget instanceof g_2) {
                    ((t_2) view).j((g_2) constraintWidget, makeMeasureSpec, childMeasureSpec);
                } else {
                    view.measure(makeMeasureSpec, childMeasureSpec);
                }
                // G and H record the specs used, so isCompatibleSpec can compare against them on
                // the next pass.
                constraintWidget.G = makeMeasureSpec;
                constraintWidget.H = childMeasureSpec;
                constraintWidget.g = false;
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                baseline = view.getBaseline();
                // The minimum is applied before the maximum, so the maximum wins if they conflict:
                // min 50, max 40, measured 30 gives 40. Values of zero or below mean no bound.
                int minWidth = constraintWidget.u_3;
                width = measuredWidth;
                if (minWidth > 0) {
                    width = Math.max(minWidth, measuredWidth);
                }
                int maxWidth = constraintWidget.v_3;
                if (maxWidth > 0) {
                    width = Math.min(maxWidth, width);
                }
                int minHeight = constraintWidget.x;
                height = measuredHeight;
                if (minHeight > 0) {
                    height = Math.max(minHeight, measuredHeight);
                }
                int maxHeight = constraintWidget.y;
                if (maxHeight > 0) {
                    height = Math.min(maxHeight, height);
                }
                // Ratio W is width divided by height, rounded half up. Height 100 with W 1.5 gives
                // width 150; width 100 with W 1.5 gives height (int)(66.67 + 0.5) = 67.
                if (!j.c(constraintLayout.getOptimizationLevel(), 1)) {
                    if (widthUsesRatio && heightFixed) {
                        width = (int) ((height * constraintWidget.W) + 0.5f);
                    } else if (heightUsesRatio && widthFixed) {
                        height = (int) ((width / constraintWidget.W) + 0.5f);
                    }
                }
                // If clamping or the ratio changed a side, the view is measured again with that
                // side exact. The final size is read back from the view, not taken from the
                // computed values.
                if (measuredWidth != width || measuredHeight != height) {
                    if (measuredWidth != width) {
                        makeMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    }
                    if (measuredHeight != height) {
                        childMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    }
                    view.measure(makeMeasureSpec, childMeasureSpec);
                    constraintWidget.G = makeMeasureSpec;
                    constraintWidget.H = childMeasureSpec;
                    constraintWidget.g = false;
                    width = view.getMeasuredWidth();
                    height = view.getMeasuredHeight();
                    baseline = view.getBaseline();
                }
            }
            boolean hasBaseline;
            // getBaseline returns -1 when the view has no baseline.
            if (baseline != -1) {
                hasBaseline = true;
            } else {
                hasBaseline = false;
            }
            measureResult.i = width != measureResult.c || height != measureResult.d;
            // c0 marks the view as having a baseline even when the baseline is -1.
            if (layoutParams.c0) {
                hasBaseline = true;
            }
            // A new valid baseline also flags the result as changed, even if the size stayed the
            // same.
            if (hasBaseline && baseline != -1 && constraintWidget.a0 != baseline) {
                measureResult.i = true;
            }
            measureResult.e = width;
            measureResult.f = height;
            measureResult.h = hasBaseline;
            measureResult.g = baseline;
        }
    }
}
