/*
 * MediaPlayer completion listener shared by two owners and chosen by kind. Kind 0 treats target as
 * a RecordingStore: it releases the store's player and calls onFinished with false. Any other kind
 * treats target as an AlarmRinger and repeats stopPlayback's bookkeeping without calling stop,
 * since the ringtone has already ended.
 */
package app.soothe;

import app.fragments.IgnoreBooleanAction;

import android.media.MediaPlayer;

import app.monitor.MonitorReference;

import app.monitor.SoothePlaybackEndCoroutine;

import com.minelin.dogathome.service.MonitorService;

import runtime.Intrinsics;

import coroutines.CoroutineBuilders;

public final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int kind;

    public CompletionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        switch (this.kind) {
            case 0: {
                RecordingStore store = (RecordingStore) this.target;
                Intrinsics.checkNotNullParameter(store, "this$0");
                MediaPlayer p = store.player;
                if (p != null) p.release();
                // Nulling the field keeps the store's stopPlayback from releasing the same player
                // a second time.
                store.player = null;
                IgnoreBooleanAction listener = store.onFinished;
                if (listener != null) listener.invoke(Boolean.FALSE);
                break;
            }
            default: {
                AlarmRinger ringer = (AlarmRinger) this.target;
                Intrinsics.checkNotNullParameter(ringer, "this$0");
                long now = System.currentTimeMillis();
                // Adds the finished run's time to the ringer's total before it is reported.
                ringer.elapsedMs += now - ringer.startedAt;
                ringer.playing = false;
                MediaPlayer ringtone = ringer.ringtonePlayer;
                if (ringtone != null) ringtone.release();
                // With playing false and a null player, a later stopPlayback neither counts nor
                // releases this run again.
                ringer.ringtonePlayer = null;
                MonitorReference monitor = ringer.monitor;
                if (monitor != null) {
                    MonitorService service = monitor.service;
                    long elapsed = ringer.elapsedMs;
                    CoroutineBuilders.launch(
                            service.serviceScope,
                            null,
                            new SoothePlaybackEndCoroutine(service, elapsed, null),
                            3
                    );
                }
                // Restarts the timeout loop, as a manual stop does.
                ringer.restartLoop();
                break;
            }
        }
    }
}
