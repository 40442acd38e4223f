/*
 * Builds a color state list from an XML resource parser, resolving theme attributes with the given
 * theme; parse failures propagate as exceptions.
 */
package colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/** Inflates a color state list from its XML. */
public final class ColorStateListInflater {
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws Exception {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
