/*
 * Opens or closes an autocomplete field's drop-down from an icon, and marks the icon activated
 * while the drop-down is showing.
 */
package endicon;

import android.view.View;
import android.widget.AutoCompleteTextView;

/** A drop-down icon: a click opens or closes its field's drop-down. */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView editText;
    public final View iconView;

    public DropdownIconDelegate(AutoCompleteTextView editText, View iconView) {
        this.editText = editText;
        this.iconView = iconView;
    }

    public void toggleDropdown() {
        if (editText.isPopupShowing()) {
            editText.dismissDropDown();
        } else {
            editText.showDropDown();
        }
        // The state is read back after the toggle, so the icon follows the popup's actual state
        // rather than the request.
        iconView.setActivated(editText.isPopupShowing());
    }
}
