package u;

/** A constraint widget that holds others. */
public class e extends d_2 {
}
