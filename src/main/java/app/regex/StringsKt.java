package app.regex;

/** String helpers for the delimiter search and the recordings list. */
public final class StringsKt {
    public static int indexOf(int startIndex, int mask, CharSequence text, String value, boolean ignoreCase) {
        return kotlin.text.StringsKt.indexOf(text, value, startIndex, ignoreCase);
    }

    public static boolean regionMatches(String value, String text, int offset, int length, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, offset, value, 0, length);
    }

    public static boolean regionMatchesImpl(int offset, int length, CharSequence text, String value, boolean ignoreCase) {
        return kotlin.text.StringsKt.regionMatches(text, offset, value, 0, length, ignoreCase);
    }

    /** The part after the last dot, or missing when there is no dot. */
    public static String substringAfterLastDot(String name, String missing) {
        return kotlin.text.StringsKt.substringAfterLast(name, '.', missing);
    }
}
