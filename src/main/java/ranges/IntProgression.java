/*
 * A progression from first to last by step, stored as plain superclass fields.
 */
package ranges;

/** Facade: kotlin.ranges.IntProgression. */
public final class IntProgression extends Progression {
    public IntProgression(int first, int last, int step) {
        super(first, last, step);
    }
}
