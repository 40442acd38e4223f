package text;

import kotlin.text.StringsKt;

/** Facade: kotlin.text trim / toIntOrNull. */
public final class StringExtensions {
    public static CharSequence trim(CharSequence value) {
        return StringsKt.trim(value);
    }

    public static Integer toIntOrNull(String value) {
        return StringsKt.toIntOrNull(value);
    }
}
