package app.layout;

import java.util.ArrayList;

/** The runs solved together. */
public class RunGroup {
    public final ArrayList<WidgetRun> runs = new ArrayList<>();
}
