package sequence;

import kotlin.sequences.Sequence;

/** Facade: kotlin.sequences.Sequence. */
public interface SequenceBuilder extends Sequence {
}
