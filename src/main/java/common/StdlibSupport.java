/*
 * Exposes the Kotlin stdlib's single-element listOf and its Result failure check as plain statics;
 * throwOnFailure rethrows a failed result's exception.
 */
package common;

import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

/** Facade: kotlin listOf / throwOnFailure. */
public final class StdlibSupport {
    public static List listOf(Object value) {
        return CollectionsKt.listOf(value);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
