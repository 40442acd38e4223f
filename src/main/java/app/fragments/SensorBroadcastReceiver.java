/*
 * Receives sensor and anomaly broadcasts for a MonitorFragment, or forwards a broadcast to a
 * BroadcastCallback, with the action code fixed at construction choosing which. Each fragment
 * branch first ignores any intent whose action string is not the one it expects, including a null
 * intent. The feature branches push a new sample into the matching wave view's ring buffer, update
 * the numeric readouts and status text, set the fragment's level field, and end with
 * MonitorFragment.refreshDualCondition. The anomaly branch sets three flags and makes the same
 * call.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.minelin.dogathome.ui.view.MotionWaveView;
import com.minelin.dogathome.ui.view.SoundWaveView;

import java.util.Arrays;

import base.BroadcastCallback;
import kotlin.ranges.RangesKt;
import runtime.Checks;

public final class SensorBroadcastReceiver extends BroadcastReceiver {
    /**
     * 0 handles acceleration features, 1 anomaly state, 2 audio features, and any other value
     * forwards to BroadcastCallback.onBroadcast.
     */
    public final int action;
    /**
     * A MonitorFragment for codes 0 to 2 and a BroadcastCallback otherwise; a mismatch makes the
     * cast throw ClassCastException.
     */
    public final Object target;

    public SensorBroadcastReceiver(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (action) {
            case 0: {
                if (!Checks.areEqual(intent != null ? intent.getAction() : null, "com.dogathome.ACCEL_FEATURES")) {
                    return;
                }
                // Missing extras read as 0 and false, so an intent without them draws a zero
                // sample and shows normal status.
                float magnitude = intent.getFloatExtra("magnitude", 0.0f);
                float variance = intent.getFloatExtra("variance", 0.0f);
                boolean agitated = intent.getBooleanExtra("is_agitated", false);
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                MotionWaveView motionWaveView = monitorFragment.motionWaveView;
                if (motionWaveView != null) {
                    motionWaveView.variance = variance;
                    motionWaveView.agitated = agitated;
                    int index = motionWaveView.writeIndex;
                    // Writing to slot writeIndex modulo capacity makes the samples a ring buffer
                    // that overwrites the oldest value; with capacity 100 and writeIndex 130 the
                    // value goes to slot 30. The value is magnitude / 10 floored at -1, so 12.5
                    // m/s² stores 1.25.
                    motionWaveView.samples[index % motionWaveView.capacity] = RangesKt.coerceAtLeast(magnitude / 10.0f, -1.0f);
                    motionWaveView.writeIndex = index + 1;
                    motionWaveView.invalidate();
                    TextView magText = monitorFragment.tvMagValue;
                    if (magText != null) {
                        // String.format uses the default locale, so the decimal separator can
                        // differ between devices; Arrays.copyOf only passes the one-element
                        // argument array on.
                        magText.setText(String.format("幅值: %.2f m/s²", Arrays.copyOf(new Object[]{Float.valueOf(magnitude)}, 1)));

                        TextView varText = monitorFragment.tvVarValue;
                        if (varText != null) {
                            varText.setText(String.format("方差: %.2f", Arrays.copyOf(new Object[]{Float.valueOf(variance)}, 1)));

                            TextView motionStatusText = monitorFragment.tvMotionStatus;
                            if (motionStatusText != null) {
                                motionStatusText.setText(agitated ? "⚠ 剧烈运动" : "正常");

                                // Variance over 5, at least 0.1: variance 3 gives 0.6, while
                                // variance 0.2 gives 0.04 and is raised to 0.1.
                                monitorFragment.motionLevel = RangesKt.coerceAtLeast(variance / 5.0f, 0.1f);
                                MonitorFragment.refreshDualCondition(monitorFragment);
                                return;
                            }
                            Checks.throwUninitializedProperty("tvMotionStatus");
                            throw null;
                        }
                        Checks.throwUninitializedProperty("tvVarValue");
                        throw null;
                    }
                    Checks.throwUninitializedProperty("tvMagValue");
                    throw null;
                }
                Checks.throwUninitializedProperty("motionWaveView");
                throw null;
            }
            case 1: {
                if (!Checks.areEqual(intent != null ? intent.getAction() : null, "com.dogathome.ANOMALY_STATE")) {
                    return;
                }
                boolean audioAnomaly = intent.getBooleanExtra("audio_anomaly", false);
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                // Each flag defaults to false when its extra is missing, so an intent without
                // extras clears all three.
                monitorFragment.audioActive = audioAnomaly;
                monitorFragment.motionActive = intent.getBooleanExtra("accel_anomaly", false);
                monitorFragment.anomalyActive = intent.getBooleanExtra("anxiety", false);
                MonitorFragment.refreshDualCondition(monitorFragment);
                return;
            }
            case 2: {
                if (!Checks.areEqual(intent != null ? intent.getAction() : null, "com.dogathome.AUDIO_FEATURES")) {
                    return;
                }
                // rmsDb defaults to -100 when the extra is missing, which gives zero loudness and
                // the minimum audio level of 0.1 below.
                float rmsDb = intent.getFloatExtra("rms_db", -100.0f);
                float zcr = intent.getFloatExtra("zcr", 0.0f);
                float centroid = intent.getFloatExtra("centroid", 0.0f);
                boolean barking = intent.getBooleanExtra("is_barking", false);
                // The -60 to 0 dB range maps to 0 to 1, and a non-barking frame is scaled to 30%.
                // For -30 dB, level is 0.5 and scaled is 0.5 when barking or 0.15 otherwise, so
                // the stored sample after subtracting 0.15 is 0.35 or 0.
                float level = (rmsDb + 60.0f) / 60.0f;
                float scaledLevel = (barking ? 1.0f : 0.3f) * level;
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                SoundWaveView soundWaveView = monitorFragment.soundWaveView;
                if (soundWaveView != null) {
                    soundWaveView.active = barking;
                    int index = soundWaveView.writeIndex;
                    float[] samples = soundWaveView.samples;
                    int sampleCount = soundWaveView.sampleCount;
                    samples[index % sampleCount] = RangesKt.coerceAtLeast(scaledLevel - 0.15f, -1.0f);
                    soundWaveView.writeIndex++;
                    // Same mapping as level but floored at 0, so -30 dB gives 0.5 and anything at
                    // or below -60 dB gives 0.
                    float loudness = RangesKt.coerceAtLeast((rmsDb + 60) / 60.0f, 0.0f);
                    float barCount = soundWaveView.barCount;
                    float centre = barCount / 2.0f;
                    // Bars are weighted towards the centre and smoothed with the previous level
                    for (int bar = 0; bar < barCount; bar++) {
                        // With 20 bars the centre is 10, so bar 10 gets the full weight 1.0 and
                        // bar 0 gets 0.3. Each bar then keeps 70% of its old level, so a bar at 0
                        // with target 0.5 rises to 0.15.
                        float target = loudness * ((1.0f - (Math.abs(bar - centre) / centre)) * 0.7f + 0.3f);
                        float[] barLevels = soundWaveView.barLevels;
                        barLevels[bar] = (barLevels[bar] * 0.7f) + (target * 0.3f);
                    }
                    soundWaveView.invalidate();
                    TextView rmsText = monitorFragment.tvRmsValue;
                    if (rmsText != null) {
                        rmsText.setText(String.format("能量: %.1f dB", Arrays.copyOf(new Object[]{Float.valueOf(rmsDb)}, 1)));

                        TextView zcrText = monitorFragment.tvZcrValue;
                        if (zcrText != null) {
                            zcrText.setText(String.format("过零率: %.3f", Arrays.copyOf(new Object[]{Float.valueOf(zcr)}, 1)));

                            TextView centroidText = monitorFragment.tvCentroidValue;
                            if (centroidText != null) {
                                centroidText.setText(String.format("质心: %.0f Hz", Arrays.copyOf(new Object[]{Float.valueOf(centroid)}, 1)));

                                TextView audioStatusText = monitorFragment.tvAudioStatus;
                                if (audioStatusText != null) {
                                    audioStatusText.setText(barking ? "🐶 疑似狂吠" : "正常");

                                    // Uses a 40 dB window instead: -30 dB gives 0.25, while -50 dB
                                    // gives -0.25 and is raised to 0.1.
                                    monitorFragment.audioLevel = RangesKt.coerceAtLeast((rmsDb + 40.0f) / 40.0f, 0.1f);
                                    MonitorFragment.refreshDualCondition(monitorFragment);
                                    return;
                                }
                                Checks.throwUninitializedProperty("tvAudioStatus");
                                throw null;
                            }
                            Checks.throwUninitializedProperty("tvCentroidValue");
                            throw null;
                        }
                        Checks.throwUninitializedProperty("tvZcrValue");
                        throw null;
                    }
                    Checks.throwUninitializedProperty("tvRmsValue");
                    throw null;
                }
                Checks.throwUninitializedProperty("soundWaveView");
                throw null;
            }
            default: {
                ((BroadcastCallback) this.target).onBroadcast();
                return;
            }
        }
    }
}
