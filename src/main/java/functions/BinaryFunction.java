package functions;

import kotlin.jvm.functions.Function2;

/** Facade: kotlin.jvm.functions.Function2. */
public interface BinaryFunction extends Function2 {
}
