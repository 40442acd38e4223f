/*
 * Empty abstract base linking the sequence helpers to FacadeBase.
 */
package sequence;

public abstract class SequenceBase extends base.FacadeBase {
}
