package app.layout;

/** Measure record: behaviours a, b and dimensions c, d in; width e, height f, baseline g, has-baseline h, changed i; strategy j. */
public final class b_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public int j;
}
