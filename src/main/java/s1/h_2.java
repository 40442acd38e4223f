package s1;

import kotlin.jvm.internal.Intrinsics;

/** Facade: kotlin.jvm.internal.Intrinsics under the short names the recordings code calls. */
public final class h_2 {
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void h(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
