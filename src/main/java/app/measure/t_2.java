package app.measure;

import u.g_2;

/** A view that measures itself for its helper widget. */
public interface t_2 {
    void j(g_2 widget, int widthSpec, int heightSpec);
}
