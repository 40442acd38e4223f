package app.measure;

import android.view.ViewGroup;

/** Layout params of a constraint child; c0 marks a view that has a baseline. */
public class e extends ViewGroup.MarginLayoutParams {
    public boolean c0;

    public e(int width, int height) {
        super(width, height);
    }
}
