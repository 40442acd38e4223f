/*
 * Plays the device's default ringtone as a soothing sound, tracks how long it played, and reports
 * the total to the monitoring service. startPlayback creates and starts a MediaPlayer, posts a
 * notification and launches a stop coroutine. Playback ends through stopPlayback or the player's
 * completion handler. Each adds the run time to elapsedMs, releases the player, launches an
 * end-of-playback coroutine on the service scope and calls restartLoop. restartLoop sets stopped,
 * cancels the previous job and launches a timeout coroutine. startPlayback does nothing while
 * stopped or playing is set.
 */
package app.soothe;

import dispatch.Dispatchers;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

import app.monitor.MonitorReference;

import com.minelin.dogathome.service.MonitorService;

import kotlinx.coroutines.CoroutineDispatcher;

import coroutines.DispatcherSet;
import kotlinx.coroutines.Job;
import coroutines.CoroutineBuilders;

public final class AlarmRinger {
   public final Context context;
   public MonitorReference monitor;
   public Job job;
   public MediaPlayer ringtonePlayer;
   public boolean playing;
   public boolean stopped;
   public long startedAt;
   public long elapsedMs;

   public AlarmRinger(Context context) {

      this.context = context;
   }

   /**
    * Setting stopped makes startPlayback refuse to run; cancelling the previous job keeps only the
    * newest timeout coroutine referenced by job.
    */
   public final void restartLoop() {
      this.stopped = true;
      Job previous = this.job;
      if (previous != null) {
         CoroutineBuilders.cancel(previous);
      }

      CoroutineDispatcher dispatcher = DispatcherSet.dispatcher;
      this.job = CoroutineBuilders.launch(CoroutineBuilders.scopeOf(Dispatchers.dispatcher), null, new SoothePlaybackTimeout(this, null), 3);
   }

   public final void startPlayback() {
      // Ignored unless the ringer is neither stopped nor already playing, so a second call cannot
      // create a second player.
      if (!this.stopped && !this.playing) {
         try {
            // MediaPlayer.create can return null; the null checks then skip attaching the listener
            // and starting.
            MediaPlayer player = MediaPlayer.create(this.context, Settings.System.DEFAULT_RINGTONE_URI);
            this.ringtonePlayer = player;
            if (player != null) {
               // Kind 1 selects the AlarmRinger branch, which does stopPlayback's bookkeeping when
               // the ringtone ends by itself.
               player.setOnCompletionListener((new CompletionHandler(this, 1)));
            }

            player = this.ringtonePlayer;
            if (player != null) {
               player.start();
            }

            this.playing = true;
            // startedAt marks this run, and elapsedMs is reset so each run's total starts from
            // zero.
            this.startedAt = System.currentTimeMillis();
            this.elapsedMs = 0L;
            MonitorReference reference = monitor;
            if (reference != null) {
               MonitorService.postNotification(reference.service, "\ud83d\udd0a 正在安抚中...");
            }

            CoroutineDispatcher dispatcher = DispatcherSet.dispatcher;
            CoroutineBuilders.launch(
               CoroutineBuilders.scopeOf(Dispatchers.dispatcher), null, new SoothePlaybackStop(this, null), 3
            );
         } catch (Exception e) {
            // A failure while creating or starting leaves playing false, so a later call can try
            // again.
            this.playing = false;
         }
      }
   }

   public final void stopPlayback() {
      if (this.playing) {
         // Adds this run's duration; started at 10000 ms and stopped at 13500 ms adds 3500.
         this.elapsedMs = this.elapsedMs + (System.currentTimeMillis() - this.startedAt);
         if (this.ringtonePlayer != null) {
            MediaPlayer player = this.ringtonePlayer;
            if (player != null) {
               player.stop();
            }

            if (this.ringtonePlayer != null) {
               player = this.ringtonePlayer;
               if (player != null) {
                  player.release();
               }
            }

            // Clearing the field keeps the released player from being used again.
            this.ringtonePlayer = null;
         }

         this.playing = false;
         MonitorReference reference = this.monitor;
         if (reference != null) {
            MonitorService service = reference.service;
            long elapsed = this.elapsedMs;
            CoroutineBuilders.launch(
               service.serviceScope, null, new app.monitor.SoothePlaybackEndCoroutine(service, elapsed, null), 3
            );
         }

         // Each stop restarts the timeout loop.
         this.restartLoop();
      }
   }
}
