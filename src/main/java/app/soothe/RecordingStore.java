/*
 * Manages recorded audio clips kept as .3gp files in a lazily resolved directory. Per-clip
 * metadata lives in the recordings SharedPreferences: a display name under name_<id>, a length
 * under duration_<id>, and the chosen default under default_id. listRecordings joins the directory
 * listing with these preferences into sorted Recording values. stopPlayback and release tear down
 * the MediaPlayer and MediaRecorder fields the store owns, and stopPlayback calls onFinished with
 * false.
 */
package app.soothe;

import app.fragments.IgnoreBooleanAction;

import providers.ProviderLambda;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import collections.ArrayWrapper;
import collections.CollectionSizes;
import collections.EmptyList;
import kotlin.collections.CollectionsKt;

import common.StdlibSupport;

import comparators.ComparatorLambda;

import runtime.Intrinsics;

import app.regex.StringsKt;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecordingStore {
   public final Context context;
   public final SharedPreferences prefs;
   /**
    * Resolved on first use through the provider lambda, so constructing the store does no file
    * work.
    */
   public final Lazy directory;
   public MediaRecorder recorder;
   public MediaPlayer player;
   public String currentPath;
   public long elapsedMs;
   public IgnoreBooleanAction onFinished;

   public RecordingStore(Context context) {
      super();
      this.context = context;
      this.directory = LazyKt.lazy(new ProviderLambda(this, 3));
      // Mode 0 is Context.MODE_PRIVATE.
      this.prefs = this.context.getSharedPreferences("recordings", 0);
   }

   public final List<Recording> listRecordings() {
      // listFiles returns null when the directory cannot be listed; that case and an empty
      // directory both give an empty list.
      File[] files = ((File)this.directory.getValue()).listFiles();
      Iterable candidates;
      if (files == null) {
         candidates = EmptyList.INSTANCE;
      } else {
         switch (files.length) {
            case 0:
               candidates = EmptyList.INSTANCE;
               break;
            case 1:
               candidates = StdlibSupport.listOf(files[0]);
               break;
            default:
               candidates = new ArrayList(new ArrayWrapper(files, false));
         }
      }

      SharedPreferences prefs = this.prefs;
      // Id of the default recording, or null when none is set; null matches no id below.
      String defaultId = prefs.getString("default_id", null);
      ArrayList audioFiles = new ArrayList();

      for(Object item : candidates) {
         File file = (File)item;
         Intrinsics.checkNotNull(file);
         String fileName = file.getName();
         Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
         // Keeps only files whose part after the last dot equals 3gp, such as clip1.3gp but not
         // clip1.mp3.
         if (StringsKt.substringAfterLastDot(fileName, "").equals("3gp")) {
            audioFiles.add(item);
         }
      }

      ArrayList recordings = new ArrayList(CollectionSizes.collectionSize(audioFiles));

      for(Object item : audioFiles) {
         File file = (File)item;
         Intrinsics.checkNotNull(file);
         // The name without its extension is the id that keys the metadata; clip1.3gp gives id
         // clip1, read through duration_clip1 and name_clip1.
         String id = FilesKt.getNameWithoutExtension(file);
         // A clip with no stored duration reports 0.
         long duration = prefs.getLong("duration_".concat(id), 0L);
         String storedName = prefs.getString("name_".concat(id), id);
         String name = storedName;
         // Falls back to the id when the stored name is null.
         if (storedName == null) {
            name = id;
         }

         String absolutePath = file.getAbsolutePath();
         Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
         // The file's last-modified time serves as the creation time.
         recordings.add(
            new Recording(id, name, absolutePath, Intrinsics.areEqual(id, defaultId), file.lastModified(), duration)
         );
      }

      // Zero or one recording is copied as is; larger lists are sorted as an array with this
      // comparator and wrapped by Arrays.asList, giving a fixed-size list.
      ComparatorLambda comparator = new ComparatorLambda(3);
      List sorted;
      if (recordings.size() <= 1) {
         sorted = CollectionsKt.toList(recordings);
      } else {
         Object[] array = recordings.toArray(new Object[0]);
         Intrinsics.checkNotNullParameter(array, "<this>");
         if (array.length > 1) {
            Arrays.sort(array, comparator);
         }

         sorted = Arrays.asList(array);
         Intrinsics.checkNotNullExpressionValue(sorted, "asList(...)");
      }

      return sorted;
   }

   public final void stopPlayback() {
      MediaPlayer current = this.player;
      if (current != null) {
         // Only a player that is still playing is stopped, but it is released either way and the
         // field cleared, so a repeated call leaves the player alone.
         if (current.isPlaying()) {
            current.stop();
         }

         current.release();
         this.player = null;
      }

      IgnoreBooleanAction listener = this.onFinished;
      // The listener is called with false even when no player was active.
      if (listener != null) {
         listener.invoke(Boolean.FALSE);
      }
   }

   /**
    * Stops and releases the recorder and the player, as when the screen is left; a recording it
    * ends keeps its length, as the stop button stores it.
    */
   public final void release() {
      MediaRecorder active = this.recorder;
      if (active != null) {
         try {
            active.stop();
            if (this.currentPath != null) {
               // Stores the current time minus elapsedMs, so here elapsedMs must hold the
               // recording's start timestamp; started at 1000000 and released at 1004000 stores
               // 4000.
               this.prefs.edit().putLong("duration_".concat(FilesKt.getNameWithoutExtension(new File(this.currentPath))), System.currentTimeMillis() - this.elapsedMs).apply();
            }
         } catch (RuntimeException ignored) {
            // A recorder stopped right after its start has no data; it is released all the same
            // and its unfinished file dropped.
            if (this.currentPath != null) {
               new File(this.currentPath).delete();
            }
         }
         // Release and field clearing run whether stop succeeded or threw.
         active.release();
         this.recorder = null;
         this.currentPath = null;
      }
      // Tears down playback as well, which also notifies onFinished.
      this.stopPlayback();
   }
}
