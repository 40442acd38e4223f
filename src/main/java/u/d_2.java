package u;

import android.view.View;

/** A constraint widget as the measurer sees it. */
public class d_2 {
    public Object T;
    public View f0;
    public int g0;
    public c_2 I;
    public c_2 J;
    public c_2 K;
    public c_2 L;
    public int r;
    public int s_3;
    public int G;
    public int H;
    public boolean g;
    public int a0;
    public float W;
    public int u_3;
    public int v_3;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean wrapMeasuredWidth;
    public boolean wrapMeasuredHeight;
    public boolean inVirtualLayout;

    public int q() {
        return g0 == 8 ? 0 : width;
    }

    public int k() {
        return g0 == 8 ? 0 : height;
    }

    public boolean A() {
        return wrapMeasuredWidth;
    }

    public boolean B() {
        return wrapMeasuredHeight;
    }

    public boolean z() {
        return inVirtualLayout;
    }
}
