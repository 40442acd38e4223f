package app.measure;

import android.view.ViewGroup;

/** Layout params of a constraint child; needsBaseline marks a view that has a baseline. */
public class LayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean needsBaseline;

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
