/*
 * Unboxes its Boolean argument, discards the value and returns Unit; its one shared INSTANCE is
 * built with arity 1.
 */
package app.fragments;

public final class IgnoreBooleanAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final IgnoreBooleanAction INSTANCE = new IgnoreBooleanAction(1);

    @Override
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        return kotlin.Unit.INSTANCE;
    }

    public IgnoreBooleanAction(int arity) {
        super(arity);
    }
}
