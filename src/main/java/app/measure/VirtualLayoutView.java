package app.measure;

import app.constraint.VirtualLayout;

/** A view that measures itself for its virtual layout widget. */
public interface VirtualLayoutView {
    void onMeasure(VirtualLayout layout, int widthMeasureSpec, int heightMeasureSpec);
}
