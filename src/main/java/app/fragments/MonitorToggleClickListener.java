/*
 * Handles taps on the monitoring screen for the MonitorFragment given at construction, with the
 * action code choosing the behaviour. Code 0 toggles the monitoring service. When
 * isMonitorServiceRunning reports it running, it stops the service and resets the status texts,
 * the soothe test button and both wave views. Otherwise it starts it as a foreground service,
 * shows the running texts and stamps the start time into both the fragment and its emailScheduler.
 * Code 1 and any other value each launch a coroutine in the view's lifecycle scope.
 */
package app.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.minelin.dogathome.service.MonitorService;
import com.minelin.dogathome.ui.view.MotionWaveView;
import com.minelin.dogathome.ui.view.SoundWaveView;

import arrays.ArrayUtils;
import coroutines.CoroutineBuilders;
import app.email.AnomalyReporter;
import runtime.Checks;

public final class MonitorToggleClickListener implements View.OnClickListener {
    /**
     * 0 toggles the service, 1 launches ResetBaselineContinuation, and every other value launches
     * SootheCoroutine.
     */
    public final int action;
    public final MonitorFragment owner;

    public MonitorToggleClickListener(MonitorFragment monitorFragment, int action) {
        this.action = action;
        this.owner = monitorFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                MonitorFragment this$0 = owner;
                Checks.checkNotNullParameter(this$0, "this$0");
                // The service is stopped or started before any view is touched, so if a later view
                // field is null and the click throws, the service state has already changed.
                if (this$0.isMonitorServiceRunning()) {
                    this$0.requireActivity().stopService(new Intent(this$0.requireContext(), MonitorService.class));
                    TextView startButton = this$0.btnStart;
                    if (startButton != null) {
                        // The label comes from a string resource id; the stop and start branches
                        // each use their own pair of ids for the button and status text.
                        startButton.setText(this$0.getString(2131755121));

                        TextView statusText = this$0.tvStatus;
                        if (statusText != null) {
                            statusText.setText(this$0.getString(2131755126));
                            // Zero clears the monitoring timestamp; the start branch sets it back
                            // to the current time.
                            this$0.lastUpdateMillis = 0;
                            View sootheButton = this$0.btnTestSoothe;
                            if (sootheButton != null) {
                                // The soothe test button is disabled while monitoring is stopped.
                                sootheButton.setEnabled(false);
                                SoundWaveView soundWaveView = this$0.soundWaveView;
                                if (soundWaveView != null) {
                                    // Both buffers are cleared and writeIndex is returned to 0, so
                                    // the next sample lands in the first slot and the view draws
                                    // empty until new data arrives; active false drops the barking
                                    // state.
                                    ArrayUtils.clear(soundWaveView.samples);
                                    ArrayUtils.clear(soundWaveView.barLevels);
                                    soundWaveView.writeIndex = 0;
                                    soundWaveView.active = false;
                                    soundWaveView.invalidate();
                                    MotionWaveView motionWaveView = this$0.motionWaveView;
                                    if (motionWaveView != null) {
                                        // The motion view is reset the same way, with variance
                                        // back to 0 and agitated cleared, then invalidate requests
                                        // a redraw.
                                        ArrayUtils.clear(motionWaveView.samples);
                                        motionWaveView.writeIndex = 0;
                                        motionWaveView.variance = 0.0f;
                                        motionWaveView.agitated = false;
                                        motionWaveView.invalidate();
                                        TextView audioStatusText = this$0.tvAudioStatus;
                                        if (audioStatusText != null) {
                                            audioStatusText.setText("已停止");
                                            TextView motionStatusText = this$0.tvMotionStatus;
                                            if (motionStatusText != null) {
                                                motionStatusText.setText("已停止");
                                                return;
                                            }
                                            Checks.throwUninitializedProperty("tvMotionStatus");
                                            throw null;
                                        }
                                        Checks.throwUninitializedProperty("tvAudioStatus");
                                        throw null;
                                    }
                                    Checks.throwUninitializedProperty("motionWaveView");
                                    throw null;
                                }
                                Checks.throwUninitializedProperty("soundWaveView");
                                throw null;
                            }
                            Checks.throwUninitializedProperty("btnTestSoothe");
                            throw null;
                        }
                        Checks.throwUninitializedProperty("tvStatus");
                        throw null;
                    }
                    Checks.throwUninitializedProperty("btnStart");
                    throw null;
                }
                Intent intent = new Intent(this$0.requireContext(), MonitorService.class);
                // startForegroundService needs API level 26 or higher.
                this$0.requireContext().startForegroundService(intent);
                TextView startButton = this$0.btnStart;
                if (startButton != null) {
                    startButton.setText(this$0.getString(2131755127));

                    TextView statusText = this$0.tvStatus;
                    if (statusText != null) {
                        statusText.setText(this$0.getString(2131755125));

                        // One timestamp is read and written to both lastUpdateMillis and the
                        // scheduler's periodStart, so the two agree on when this monitoring period
                        // began.
                        long currentTimeMillis = System.currentTimeMillis();

                        this$0.lastUpdateMillis = currentTimeMillis;
                        AnomalyReporter scheduler = this$0.emailScheduler;
                        if (scheduler != null) {
                            scheduler.periodStart = currentTimeMillis;
                            TextView audioStatusText = this$0.tvAudioStatus;
                            if (audioStatusText != null) {
                                audioStatusText.setText("监听中...");
                                TextView motionStatusText = this$0.tvMotionStatus;
                                if (motionStatusText != null) {
                                    motionStatusText.setText("监测中...");
                                    return;
                                }
                                Checks.throwUninitializedProperty("tvMotionStatus");
                                throw null;
                            }
                            Checks.throwUninitializedProperty("tvAudioStatus");
                            throw null;
                        }
                        Checks.throwUninitializedProperty("emailScheduler");
                        throw null;
                    }
                    Checks.throwUninitializedProperty("tvStatus");
                    throw null;
                }
                Checks.throwUninitializedProperty("btnStart");
                throw null;
            }
            case 1: {
                MonitorFragment this$0 = owner;

                Checks.checkNotNullParameter(this$0, "this$0");
                // The coroutine is tied to the view's lifecycle scope, so it is cancelled when the
                // fragment's view is destroyed.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(this$0.getViewLifecycleOwner()), null, new ResetBaselineContinuation(this$0, null), 3);
                return;
            }
            default: {
                MonitorFragment this$0 = owner;

                Checks.checkNotNullParameter(this$0, "this$0");
                // Reached for every action other than 0 and 1; launches SootheCoroutine in the
                // same view lifecycle scope.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(this$0.getViewLifecycleOwner()), null, new SootheCoroutine(this$0, null), 3);
                return;
            }
        }
    }
}
