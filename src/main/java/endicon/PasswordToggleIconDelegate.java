/*
 * Marks the icon activated whenever the field's text is not masked by a password transformation,
 * so any other transformation, or none, counts as visible.
 */
package endicon;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/** A password-visibility icon: activated while the password shows. */
public final class PasswordToggleIconDelegate {
    public final EditText editText;
    public final View iconView;

    public PasswordToggleIconDelegate(EditText editText, View iconView) {
        this.editText = editText;
        this.iconView = iconView;
    }

    public void refreshIconState() {
        iconView.setActivated(!(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
