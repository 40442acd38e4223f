package app.fragments;

public final class IgnoreBooleanAction extends s1.i implements r1.l_2 {
    public static final IgnoreBooleanAction INSTANCE = new IgnoreBooleanAction(1);

    @Override
    public final Object i(Object value) {
        ((Boolean) value).booleanValue();
        return h1.g_2.a;
    }

    public IgnoreBooleanAction(int arity) {
        super(arity);
    }
}
