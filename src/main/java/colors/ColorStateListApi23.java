/*
 * Resolves a color state list by resource id through the framework's Resources, resolving theme
 * attributes with the given theme.
 */
package colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/** The framework's color state list lookup. */
public final class ColorStateListApi23 {
    public static ColorStateList getColorStateList(Resources resources, int resId, Resources.Theme theme) {
        return resources.getColorStateList(resId, theme);
    }
}
