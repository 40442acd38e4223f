package app.layout;

/** A part of the dependency graph that can be applied, reset and updated. */
public interface Solvable {
    void apply();

    void reset();

    void update();
}
