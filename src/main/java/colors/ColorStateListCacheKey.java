/*
 * Pairs a Resources with a theme to form a hash-map key. Two keys match when their Resources are
 * equal and their themes are equal or both null.
 */
package colors;

import android.content.res.Resources;

import java.util.Objects;

/** Cache key: a Resources and a Theme. */
public final class ColorStateListCacheKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ColorStateListCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColorStateListCacheKey)) {
            return false;
        }
        ColorStateListCacheKey that = (ColorStateListCacheKey) other;
        // Resources must be non-null because equals is called on it, while a null theme is
        // allowed.
        return resources.equals(that.resources) && Objects.equals(theme, that.theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
