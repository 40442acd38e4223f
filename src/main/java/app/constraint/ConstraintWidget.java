package app.constraint;

import app.layout.VerticalWidgetRun;
import app.layout.WidgetRun;

/** A widget of the constraint solver: its size bounds, bias, ratio and its two runs. */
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
}
