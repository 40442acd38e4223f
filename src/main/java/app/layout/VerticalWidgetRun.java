package app.layout;

import app.constraint.ConstraintWidget;

/** The vertical run, which also has a baseline node. */
public abstract class VerticalWidgetRun extends WidgetRun {
    public final DependencyNode baseline = new DependencyNode(this);

    public VerticalWidgetRun(ConstraintWidget widget) {
        super(widget);
    }
}
