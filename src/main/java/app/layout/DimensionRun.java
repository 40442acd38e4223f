package app.layout;

/** The size node of a run; size is the wanted size before it is resolved. */
public class DimensionRun extends DependencyNode {
    public int size;

    public DimensionRun(WidgetRun run) {
        super(run);
    }
}
