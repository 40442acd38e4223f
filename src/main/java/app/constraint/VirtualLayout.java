package app.constraint;

/** A helper widget measured by its own view. */
public class VirtualLayout extends ConstraintWidget {
}
