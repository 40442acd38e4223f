/*
 * Plain holder for a dialog's title, message and two buttons, each button a label paired with the
 * listener its click runs.
 */
package alert;

import android.content.DialogInterface;

/** What an AlertBuilder's dialog shows. */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
}
