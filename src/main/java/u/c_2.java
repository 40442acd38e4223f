package u;

/** A constraint widget's anchor; g is its margin. */
public class c_2 {
    public int g;
}
