package u;

/** A helper widget measured by its own view. */
public class g_2 extends d_2 {
}
