package transform;

import kotlin.jvm.functions.Function1;

/** Facade: kotlin.jvm.functions.Function1. */
public interface Transformer extends Function1 {
}
