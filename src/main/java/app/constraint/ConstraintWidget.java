/*
 * Mutable state of one widget in the constraint layout: its size bounds, bias, anchors, measure
 * results and one run per axis. All fields are public and set from outside. The getters add only
 * one rule: a GONE widget reports zero size, whatever width and height hold.
 */
package app.constraint;

import android.view.View;

import app.layout.VerticalWidgetRun;
import app.layout.WidgetRun;

/** A widget of the constraint solver: its size bounds, bias, ratio, anchors, view and its two runs. */
public class ConstraintWidget {
    public ConstraintWidget mParent;
    public WidgetRun horizontalRun;
    public VerticalWidgetRun verticalRun;
    public int mMinWidth;
    public int mMaxWidth;
    public int mMinHeight;
    public int mMaxHeight;
    public float dimensionRatio;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    public float horizontalBiasPercent = 1f;
    public float verticalBiasPercent = 1f;
    public int mVisibility;
    public View mCompanionWidget;
    public ConstraintAnchor mLeft;
    public ConstraintAnchor mTop;
    public ConstraintAnchor mRight;
    public ConstraintAnchor mBottom;
    public int mMatchConstraintDefaultWidth;
    public int mMatchConstraintDefaultHeight;
    public int mLastHorizontalMeasureSpec;
    public int mLastVerticalMeasureSpec;
    public boolean measured;
    public int mBaselineDistance;
    public int width;
    public int height;
    public boolean resolvedHorizontally;
    public boolean resolvedVertically;
    public boolean inVirtualLayout;

    public int getWidth() {
        // width and height stay stored while the widget is GONE, so the real size comes back once
        // it is visible again.
        return mVisibility == View.GONE ? 0 : width;
    }

    public int getHeight() {
        return mVisibility == View.GONE ? 0 : height;
    }

    public boolean isResolvedHorizontally() {
        return resolvedHorizontally;
    }

    public boolean isResolvedVertically() {
        return resolvedVertically;
    }

    public boolean isInVirtualLayout() {
        return inVirtualLayout;
    }
}
