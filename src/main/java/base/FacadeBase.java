package base;

/** Base of the static helper classes. */
public abstract class FacadeBase {
}
