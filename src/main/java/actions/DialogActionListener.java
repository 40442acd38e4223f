package actions;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.fragments.LogFragment;

/** Dialog buttons; kind 1 is the log screen's confirm-clear: empties the stored log and the list. */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LogFragment logFragment = (LogFragment) this.target;
        logFragment.logStore.saveEntries(new ArrayList());
        logFragment.refreshLogs();
    }
}
