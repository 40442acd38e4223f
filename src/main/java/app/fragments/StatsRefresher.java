/*
 * Recomputes the monitor screen's daily figures from the log store. It counts entries since local
 * midnight whose event type is "anomaly" and, separately, those that are "soothe", then writes
 * both counts and a whole-hour run time into the fragment's TextViews. It runs as a coroutine
 * body: invoke builds a fresh instance through create and runs invokeSuspend at once.
 * invokeSuspend has no suspension point, so all the work happens in that one call. Any of the
 * fragment's lateinit properties that is still unset makes it throw.
 */
package app.fragments;

import android.widget.TextView;

import app.logs.LogEntry;
import app.logs.LogStore;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/** Counts today's anomaly and soothe log entries and shows them, with the run time, on the monitor screen. */
public final class StatsRefresher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MonitorFragment owner;

    public StatsRefresher(MonitorFragment monitorFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = monitorFragment;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Every call builds a fresh instance through create and runs its body right away with the unit
        // value.
        StatsRefresher statsRefresher = (StatsRefresher) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        statsRefresher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new StatsRefresher(this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result is a failure; the Unit passed from invoke goes through.
        kotlin.ResultKt.throwOnFailure(result);
        MonitorFragment monitorFragment = this.owner;
        monitorFragment.getClass();
        // start of today
        Calendar calendar = Calendar.getInstance();
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so timeInMillis is
        // today's local midnight. An entry at 00:00:00.000 counts; one a millisecond earlier does
        // not.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long timeInMillis = calendar.getTimeInMillis();
        LogStore logStore = monitorFragment.logStore;
        if (logStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logStore");
            throw null;
        }
        List entries = logStore.loadEntries();
        int sootheCount = 0;
        int anomalyCount;
        // An empty list leaves both counts at 0; otherwise the list is walked twice, once for each
        // event type.
        if (entries.isEmpty()) {
            anomalyCount = 0;
        } else {
            Iterator it = entries.iterator();
            anomalyCount = 0;
            while (it.hasNext()) {
                LogEntry logEntry = (LogEntry) it.next();
                // The increment sits inside the condition, so the count grows only for matching
                // entries. An int wrapping to a negative value throws instead of showing a
                // negative count.
                if (logEntry.timestamp >= timeInMillis && Intrinsics.areEqual(logEntry.eventType, "anomaly") && (anomalyCount = anomalyCount + 1) < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        if (!entries.isEmpty()) {
            Iterator it = entries.iterator();
            int count = 0;
            while (it.hasNext()) {
                LogEntry logEntry = (LogEntry) it.next();
                if (logEntry.timestamp >= timeInMillis && Intrinsics.areEqual(logEntry.eventType, "soothe") && (count = count + 1) < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
            sootheCount = count;
        }
        TextView anomalyCountView = monitorFragment.tvAnomalyCount;
        if (anomalyCountView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvAnomalyCount");
            throw null;
        }
        anomalyCountView.setText(String.valueOf(anomalyCount));
        TextView sootheCountView = monitorFragment.tvSootheCount;
        if (sootheCountView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSootheCount");
            throw null;
        }
        sootheCountView.setText(String.valueOf(sootheCount));
        // Run time is the whole hours since lastUpdateMillis, truncated: 5,399,999 ms shows "1h"
        // and 7,200,000 ms shows "2h". A stored value of 0 or less shows "0h".
        if (monitorFragment.lastUpdateMillis > 0) {
            long hours = (System.currentTimeMillis() - monitorFragment.lastUpdateMillis) / 3600000;
            TextView runTimeView = monitorFragment.tvRunTime;
            if (runTimeView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvRunTime");
                throw null;
            }
            runTimeView.setText(hours + "h");
        } else {
            TextView runTimeView2 = monitorFragment.tvRunTime;
            if (runTimeView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvRunTime");
                throw null;
            }
            runTimeView2.setText("0h");
        }
        return Unit.INSTANCE;
    }
}
