package endicon;

import android.view.View;
import android.widget.EditText;

/** A clear-text icon: shown while its field has text; a click clears the text. */
public final class ClearTextIconDelegate {
    public final EditText editText;
    public final View iconView;

    public ClearTextIconDelegate(EditText editText, View iconView) {
        this.editText = editText;
        this.iconView = iconView;
    }

    public void refreshIconState() {
        iconView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
