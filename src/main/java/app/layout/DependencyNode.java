package app.layout;

import java.util.ArrayList;
import java.util.List;

/** A position or size in the run graph, resolved once the nodes it depends on are. */
public class DependencyNode {
    public final WidgetRun run;
    public final List<DependencyNode> dependencies = new ArrayList<>();
    public final List<DependencyNode> dependents = new ArrayList<>();
    public int margin;
    public int marginFactor = 1;
    public DimensionRun referenceNode;
    public boolean resolved;
    public int value;

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
    }
}
