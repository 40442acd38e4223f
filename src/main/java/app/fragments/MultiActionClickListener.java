/*
 * Routes clicks to one of several unrelated targets held as a plain Object, casting it according
 * to the action code. Code 0 asks a LogFragment user to confirm clearing the log, 2 empties a text
 * field, 3 toggles a dropdown, and every other code toggles password masking while keeping the
 * cursor in place.
 */
package app.fragments;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import actions.DialogActionListener;
import alert.AlertParams;
import dialog.AlertBuilder;
import endicon.ClearTextIconDelegate;
import endicon.DropdownIconDelegate;
import endicon.PasswordToggleIconDelegate;
import runtime.Checks;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Its type must match the action code, or the cast in onClick throws ClassCastException. Code
     * 1 has no case of its own and reaches the default, so it too needs a
     * PasswordToggleIconDelegate.
     */
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                LogFragment logFragment = (LogFragment) this.target;
                Checks.checkNotNullParameter(logFragment, "this$0");
                AlertBuilder builder = new AlertBuilder(logFragment.requireContext());
                AlertParams params = (AlertParams) builder.params;
                params.title = "清空日志";
                params.message = "确定要清空所有日志吗？此操作不可撤销。";
                // Only the confirm button gets a listener, built with code 1 for the fragment; the
                // cancel button has none.
                DialogActionListener confirmListener = new DialogActionListener(logFragment, 1);
                params.positiveButtonText = "清空";
                params.positiveButtonListener = confirmListener;
                params.negativeButtonText = "取消";
                params.negativeButtonListener = null;
                builder.create().show();
                return;
            }
            case 2: {
                ClearTextIconDelegate clearDelegate = (ClearTextIconDelegate) this.target;
                EditText editText = clearDelegate.editText;
                if (editText == null) {
                    return;
                }
                Editable text = editText.getText();
                if (text != null) {
                    // A null Editable is skipped, but the icon state is still refreshed.
                    text.clear();
                }
                clearDelegate.refreshIconState();
                return;
            }
            case 3: {
                ((DropdownIconDelegate) this.target).toggleDropdown();
                return;
            }
            default: {
                PasswordToggleIconDelegate passwordDelegate = (PasswordToggleIconDelegate) this.target;
                TextView textView = passwordDelegate.editText;
                if (textView == null) {
                    return;
                }
                // The cursor position is saved before the transformation is swapped and put back
                // afterwards. getSelectionEnd gives -1 when there is no selection, and the check
                // below then leaves the cursor alone.
                int selectionEnd = textView.getSelectionEnd();
                // A current PasswordTransformationMethod means the text is masked, so it is
                // removed to show the text; any other method, or none, is replaced by the mask.
                if (passwordDelegate.editText != null && (passwordDelegate.editText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    passwordDelegate.editText.setTransformationMethod(null);
                } else {
                    passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (selectionEnd >= 0) {
                    passwordDelegate.editText.setSelection(selectionEnd);
                }
                passwordDelegate.refreshIconState();
                return;
            }
        }
    }
}
