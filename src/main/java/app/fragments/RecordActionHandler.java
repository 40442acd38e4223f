/*
 * Acts on one stored recording, given its id, for a RecordingsFragment: mode 0 marks it as the
 * default, mode 1 plays it, and any other mode deletes it. Each branch reads the fragment's
 * RecordingStore, throws if that property is still unset, and ends with a short toast. The default
 * and delete branches also refresh the fragment's list. A recording's audio is the file named id
 * plus ".3gp" in the store's directory, and its metadata sits in the store's prefs under keys
 * built from the id.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.Toast;

import app.soothe.CompletionHandler;
import app.soothe.RecordingStore;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class RecordActionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final RecordingsFragment owner;

    public RecordActionHandler(RecordingsFragment recordingsFragment, int mode) {
        super(1);
        this.mode = mode;
        this.owner = recordingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                String id = (String) obj;
                Intrinsics.checkNotNullParameter(id, "id");
                RecordingsFragment recordingsFragment = this.owner;
                RecordingStore recordingStore = recordingsFragment.recordingManager;
                if (recordingStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                    throw null;
                }
                // Only the "default_id" preference changes and the file is not touched; apply()
                // updates the in-memory preferences at once and writes to disk in the background.
                recordingStore.prefs.edit().putString("default_id", id).apply();
                recordingsFragment.refreshList();
                Toast.makeText(recordingsFragment.requireContext(), "已设为默认录音", 0).show();
                return unit;
            }
            case 1: {
                String id = (String) obj;
                Intrinsics.checkNotNullParameter(id, "id");
                RecordingsFragment recordingsFragment = this.owner;
                RecordingStore recordingStore = recordingsFragment.recordingManager;
                if (recordingStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                    throw null;
                }
                // stopPlayback is called on the store before any new MediaPlayer is built for this
                // id.
                recordingStore.stopPlayback();
                // For id "abc" the path is the store directory plus "abc.3gp"; if that file does
                // not exist, no player is created.
                File file = new File((File) recordingStore.directory.getValue(), id.concat(".3gp"));
                if (file.exists()) {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new CompletionHandler(recordingStore, 0));
                        mediaPlayer.start();
                        // The player is stored and the finished listener told TRUE only after
                        // start() succeeds. Any failure before that releases the player and says so.
                        recordingStore.player = mediaPlayer;
                        IgnoreBooleanAction finishedListener = recordingStore.onFinished;
                        if (finishedListener != null) {
                            finishedListener.invoke(Boolean.TRUE);
                        }
                    } catch (Exception e) {
                        // A throw from setDataSource, prepare or start releases the half-built
                        // player and returns early, so the playing toast below is not shown.
                        mediaPlayer.release();
                        Toast.makeText(recordingsFragment.requireContext(), "播放失败", 0).show();
                        return unit;
                    }
                }
                Toast.makeText(recordingsFragment.requireContext(), "正在播放...", 0).show();
                return unit;
            }
            default: {
                String id = (String) obj;
                Intrinsics.checkNotNullParameter(id, "id");
                RecordingsFragment recordingsFragment = this.owner;
                RecordingStore recordingStore = recordingsFragment.recordingManager;
                if (recordingStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                    throw null;
                }
                recordingStore.stopPlayback();
                RecordingStore store = recordingsFragment.recordingManager;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                    throw null;
                }
                // The metadata keys are removed only when delete() returns true; otherwise
                // "name_"+id, "duration_"+id and the default stay as they were, while the list
                // refresh and toast below run either way.
                if (new File((File) store.directory.getValue(), id.concat(".3gp")).delete()) {
                    SharedPreferences sharedPreferences = store.prefs;
                    sharedPreferences.edit().remove("name_".concat(id)).remove("duration_".concat(id)).apply();
                    // default_id is cleared only when it names this id, so deleting any other
                    // recording keeps the current default.
                    if (Intrinsics.areEqual(sharedPreferences.getString("default_id", null), id)) {
                        sharedPreferences.edit().remove("default_id").apply();
                    }
                }
                recordingsFragment.refreshList();
                Toast.makeText(recordingsFragment.requireContext(), "已删除", 0).show();
                return unit;
            }
        }
    }
}
