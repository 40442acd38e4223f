/*
 * Handles clicks on the two recording buttons of a RecordingsFragment: mode 0 starts a new
 * recording and any other mode stops the current one. A successful start hands a MediaRecorder,
 * the output path and the start time to the fragment's RecordingStore. A stop reads those same
 * store fields back to finish the file and store its duration. After a successful start the record
 * button is disabled, the stop button enabled and the waveform bars animated. Stopping always
 * reverses this and refreshes the list, and any throwable is rethrown unchanged through
 * rethrowUnchecked.
 */
package app.fragments;

import android.media.MediaRecorder;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import app.soothe.RecordingStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class RecordClickListener implements View.OnClickListener {
    public final int mode;
    public final RecordingsFragment owner;

    public RecordClickListener(RecordingsFragment recordingsFragment, int mode) {
        this.mode = mode;
        this.owner = recordingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.mode) {
                case 0: {
                    RecordingsFragment recordingsFragment = this.owner;
                    Intrinsics.checkNotNullParameter(recordingsFragment, "this$0");
                    RecordingStore recordingStore = recordingsFragment.recordingManager;
                    if (recordingStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                        throw null;
                    }
                    String message;
                    // A start is refused once the store lists 5 or more recordings. With 4 saved
                    // one more may start; with 5 only the limit toast is shown and nothing else
                    // changes.
                    if (recordingStore.listRecordings().size() >= 5) {
                        message = "录音已满（最多5条）";
                    } else {
                        // The stem is the current local time formatted as yyyyMMdd_HHmmss, a
                        // 15-character string. It names the file before ".3gp" and is the suffix
                        // of the "name_" key written below and of the "duration_" key written on
                        // stop.
                        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                        File file = new File((File) recordingStore.directory.getValue(), timestamp + ".3gp");
                        MediaRecorder mediaRecorder = new MediaRecorder();
                        // Source 1, format 1 and encoder 1 are MediaRecorder's microphone, 3GPP
                        // and AMR narrowband constants. The setters run in the order MediaRecorder
                        // requires, source then format then encoder settings then output file, all
                        // before prepare().
                        mediaRecorder.setAudioSource(1);
                        mediaRecorder.setOutputFormat(1);
                        mediaRecorder.setAudioEncoder(1);
                        // An 8000 Hz sampling rate with 12200 bit/s matches AMR narrowband's 12.2
                        // kbit/s mode.
                        mediaRecorder.setAudioSamplingRate(8000);
                        mediaRecorder.setAudioEncodingBitRate(12200);
                        mediaRecorder.setOutputFile(file.getAbsolutePath());
                        // prepare() must come before start(). If either throws, the store fields
                        // below stay as they were, the recorder is released and a toast says so.
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            recordingStore.recorder = mediaRecorder;
                            recordingStore.currentPath = file.getAbsolutePath();
                            // elapsedMs holds the wall-clock start time, not a span; the stop
                            // branch subtracts it from the current time to get the duration.
                            recordingStore.elapsedMs = System.currentTimeMillis();
                            // The display name is a fixed prefix plus the stem, stored under
                            // "name_"+stem so the stop branch's "duration_" key shares the same
                            // suffix.
                            recordingStore.prefs.edit().putString("name_" + timestamp, "录音 " + timestamp).apply();
                            message = null;
                        } catch (Exception e) {
                            mediaRecorder.release();
                            // A failed prepare or start may already have created the output file,
                            // so it is deleted and no partial file stays in the directory.
                            file.delete();
                            message = "录音失败";
                        }
                    }
                    // message stays null only after a successful start; any other value means
                    // nothing is recording, so the buttons and animation are left untouched.
                    if (message != null) {
                        Toast.makeText(recordingsFragment.requireContext(), message, 0).show();
                        return;
                    }
                    View recordButton = recordingsFragment.btnRecord;
                    if (recordButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnRecord");
                        throw null;
                    }
                    recordButton.setEnabled(false);
                    View stopButton = recordingsFragment.btnStopRecord;
                    if (stopButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnStopRecord");
                        throw null;
                    }
                    stopButton.setEnabled(true);
                    View waveform = recordingsFragment.waveformContainer;
                    if (waveform == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("waveformContainer");
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    waveform.setVisibility(0);
                    // each bar pulses vertically, a little slower than the one before
                    int index = 0;
                    // tabViews serve as the waveform bars. Each bar's height scales between 0.3x
                    // and 2.5x about its own centre, since type 1 is RELATIVE_TO_SELF at 0.5. Bar
                    // 0 takes 400 ms, bar 1 480 ms and bar 2 560 ms.
                    for (Object bar : recordingsFragment.tabViews) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        View barView = (View) bar;
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.3f, 2.5f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation.setDuration(400 + (index * 80));
                        // Mode 2 is REVERSE and a count of -1 is INFINITE, so each bar grows and
                        // shrinks until clearAnimation runs in the stop branch.
                        scaleAnimation.setRepeatMode(2);
                        scaleAnimation.setRepeatCount(-1);
                        barView.startAnimation(scaleAnimation);
                        index = nextIndex;
                    }
                    Toast.makeText(recordingsFragment.requireContext(), "开始录音...", 0).show();
                    return;
                }
                default: {
                    RecordingsFragment recordingsFragment = this.owner;
                    Intrinsics.checkNotNullParameter(recordingsFragment, "this$0");
                    RecordingStore recordingStore = recordingsFragment.recordingManager;
                    if (recordingStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordingManager");
                        throw null;
                    }
                    // result starts as the saved message and is replaced only if stopping throws.
                    String result = "录音已保存";
                    try {
                        MediaRecorder activeRecorder = recordingStore.recorder;
                        if (activeRecorder != null) {
                            // stop() throws a RuntimeException when no valid audio was captured,
                            // as with a stop right after start; that case goes to the catch below.
                            activeRecorder.stop();
                        }
                        MediaRecorder stoppedRecorder = recordingStore.recorder;
                        if (stoppedRecorder != null) {
                            stoppedRecorder.release();
                        }
                        // Once both fields are cleared, a later stop click skips stop() and the
                        // duration write, then only resets the controls and shows the saved toast.
                        recordingStore.recorder = null;
                        String path = recordingStore.currentPath;
                        recordingStore.currentPath = null;
                        if (path != null) {
                            // For a start at T and a stop at T + 90000 ms, 90000 is stored under
                            // "duration_" plus the file name without ".3gp". That name is the same
                            // stem as in the "name_" key.
                            long duration = System.currentTimeMillis() - recordingStore.elapsedMs;
                            String name = kotlin.io.FilesKt.getNameWithoutExtension(new File(path));
                            recordingStore.prefs.edit().putLong("duration_".concat(name), duration).apply();
                        }
                    } catch (Exception ignored) {
                        // The recorder is released and its field cleared even when stop() failed,
                        // so a later start sets a fresh recorder into an empty field.
                        MediaRecorder failedRecorder = recordingStore.recorder;
                        if (failedRecorder != null) {
                            failedRecorder.release();
                        }
                        recordingStore.recorder = null;
                        // The unfinished file is dropped and the toast tells of the failure.
                        if (recordingStore.currentPath != null) {
                            new File(recordingStore.currentPath).delete();
                        }
                        recordingStore.currentPath = null;
                        result = "录音失败";
                    }
                    // The controls are reset whether or not stopping succeeded: the record button
                    // is enabled again, the stop button disabled, and the waveform hidden, since 8
                    // is View.GONE. clearAnimation then ends the endless bar animations.
                    View recordButton = recordingsFragment.btnRecord;
                    if (recordButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnRecord");
                        throw null;
                    }
                    recordButton.setEnabled(true);
                    View stopButton = recordingsFragment.btnStopRecord;
                    if (stopButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnStopRecord");
                        throw null;
                    }
                    stopButton.setEnabled(false);
                    View waveform = recordingsFragment.waveformContainer;
                    if (waveform == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("waveformContainer");
                        throw null;
                    }
                    waveform.setVisibility(8);
                    Iterator it = recordingsFragment.tabViews.iterator();
                    while (it.hasNext()) {
                        ((View) it.next()).clearAnimation();
                    }
                    recordingsFragment.refreshList();
                    Toast.makeText(recordingsFragment.requireContext(), result, 0).show();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave onClick as they are,
            // without wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    // Passes checked exceptions (such as the IOException from MediaRecorder.prepare()) through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is erased, the cast checks nothing and the original throwable is thrown as it
        // is. The RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
