/*
 * Keeps the title, message and both buttons in a public params object and copies them into the
 * builder only when create runs.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import alert.AlertParams;

/** Facade: appcompat's AlertDialog.Builder, filled from public params when the dialog is created. */
public final class AlertBuilder extends AlertDialog.Builder {
    public final AlertParams params = new AlertParams();

    public AlertBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        // Every create call applies the current params, so changes made after a dialog was created
        // reach only later dialogs.
        setTitle(params.title);
        setMessage(params.message);
        setPositiveButton(params.positiveButtonText, params.positiveButtonListener);
        setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        return super.create();
    }
}
