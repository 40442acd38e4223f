package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.minelin.dogathome.ui.view.MotionWaveView;
import com.minelin.dogathome.ui.view.SoundWaveView;

import java.util.Arrays;

import base.BroadcastCallback;
import ranges.FloatRanges;
import runtime.Checks;

/**
 * action selects the broadcast handled: 0 accelerometer features, 1 anomaly state, 2 audio
 * features, and any other value forwards to a BroadcastCallback. Each case ignores a null intent
 * and any other action.
 */
public final class SensorBroadcastReceiver extends BroadcastReceiver {
    public final int action;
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
                // Missing extras default to 0 and not agitated.
                float floatExtra = intent.getFloatExtra("magnitude", 0.0f);
                float floatExtra2 = intent.getFloatExtra("variance", 0.0f);
                boolean booleanExtra = intent.getBooleanExtra("is_agitated", false);
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                MotionWaveView motionWaveView = monitorFragment.motionWaveView;
                if (motionWaveView != null) {
                    motionWaveView.variance = floatExtra2;
                    motionWaveView.agitated = booleanExtra;
                    int i2 = motionWaveView.writeIndex;
                    // writeIndex modulo capacity makes samples a ring buffer. Magnitude is scaled
                    // by 1/10 and floored at -1 with no upper cap; for example, 4.9 m/s² is stored
                    // as 0.49.
                    motionWaveView.samples[i2 % motionWaveView.capacity] = FloatRanges.coerceAtLeast(floatExtra / 10.0f, -1.0f);
                    motionWaveView.writeIndex = i2 + 1;
                    motionWaveView.invalidate();
                    TextView textView = monitorFragment.tvMagValue;
                    if (textView != null) {
                        textView.setText(String.format("幅值: %.2f m/s²", Arrays.copyOf(new Object[]{Float.valueOf(floatExtra)}, 1)));

                        TextView textView2 = monitorFragment.tvVarValue;
                        if (textView2 != null) {
                            textView2.setText(String.format("方差: %.2f", Arrays.copyOf(new Object[]{Float.valueOf(floatExtra2)}, 1)));

                            TextView textView3 = monitorFragment.tvMotionStatus;
                            if (textView3 != null) {
                                textView3.setText(booleanExtra ? "⚠ 剧烈运动" : "正常");

                                // For example, variance 2.0 gives a level of 0.4, and anything
                                // below 0.5 is floored to 0.1.
                                monitorFragment.motionLevel = FloatRanges.coerceAtLeast(floatExtra2 / 5.0f, 0.1f);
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
                boolean booleanExtra2 = intent.getBooleanExtra("audio_anomaly", false);
                MonitorFragment monitorFragment2 = (MonitorFragment) this.target;
                // All three flags are set before one refresh, so the combined state is evaluated
                // together.
                monitorFragment2.audioActive = booleanExtra2;
                monitorFragment2.motionActive = intent.getBooleanExtra("accel_anomaly", false);
                monitorFragment2.anomalyActive = intent.getBooleanExtra("anxiety", false);
                MonitorFragment.refreshDualCondition(monitorFragment2);
                return;
            }
            case 2: {
                if (!Checks.areEqual(intent != null ? intent.getAction() : null, "com.dogathome.AUDIO_FEATURES")) {
                    return;
                }
                // A missing rms_db reads as -100 dB, below the -60 dB floor of the scale.
                float floatExtra3 = intent.getFloatExtra("rms_db", -100.0f);
                float floatExtra4 = intent.getFloatExtra("zcr", 0.0f);
                float floatExtra5 = intent.getFloatExtra("centroid", 0.0f);
                boolean booleanExtra3 = intent.getBooleanExtra("is_barking", false);
                // Maps -60 dB to 0 and 0 dB to 1; non-barking frames are scaled by 0.3. For
                // example, -30 dB gives 0.5, and the stored sample is 0.35 when barking and 0.0
                // when not.
                float f4 = (floatExtra3 + 60.0f) / 60.0f;
                float f5 = (booleanExtra3 ? 1.0f : 0.3f) * f4;
                MonitorFragment monitorFragment3 = (MonitorFragment) this.target;
                SoundWaveView soundWaveView = monitorFragment3.soundWaveView;
                if (soundWaveView != null) {
                    soundWaveView.active = booleanExtra3;
                    int i3 = soundWaveView.writeIndex;
                    float[] fArr = soundWaveView.samples;
                    int i4 = soundWaveView.sampleCount;
                    fArr[i3 % i4] = FloatRanges.coerceAtLeast(f5 - 0.15f, -1.0f);
                    soundWaveView.writeIndex++;
                    // The same dB mapping floored at 0, so -100 dB gives 0 and -30 dB gives 0.5.
                    float f6 = FloatRanges.coerceAtLeast((floatExtra3 + 60) / 60.0f, 0.0f);
                    float f7 = soundWaveView.barCount;
                    float f8 = f7 / 2.0f;
                    // Bars are weighted towards the centre and smoothed with the previous level
                    for (int i5 = 0; i5 < f7; i5++) {
                        // The weight is 1.0 at the centre bar and 0.3 at the edges; with 10 bars,
                        // bar 5 gets 1.0 and bar 0 gets 0.3. Each level keeps 70% of its old
                        // value.
                        float f9 = f6 * ((1.0f - (Math.abs(i5 - f8) / f8)) * 0.7f + 0.3f);
                        float[] fArr2 = soundWaveView.barLevels;
                        fArr2[i5] = (fArr2[i5] * 0.7f) + (f9 * 0.3f);
                    }
                    soundWaveView.invalidate();
                    TextView textView4 = monitorFragment3.tvRmsValue;
                    if (textView4 != null) {
                        textView4.setText(String.format("能量: %.1f dB", Arrays.copyOf(new Object[]{Float.valueOf(floatExtra3)}, 1)));

                        TextView textView5 = monitorFragment3.tvZcrValue;
                        if (textView5 != null) {
                            textView5.setText(String.format("过零率: %.3f", Arrays.copyOf(new Object[]{Float.valueOf(floatExtra4)}, 1)));

                            TextView textView6 = monitorFragment3.tvCentroidValue;
                            if (textView6 != null) {
                                textView6.setText(String.format("质心: %.0f Hz", Arrays.copyOf(new Object[]{Float.valueOf(floatExtra5)}, 1)));

                                TextView textView7 = monitorFragment3.tvAudioStatus;
                                if (textView7 != null) {
                                    textView7.setText(booleanExtra3 ? "🐶 疑似狂吠" : "正常");

                                    // For example, -20 dB gives 0.5, and -40 dB or lower is
                                    // floored to 0.1.
                                    monitorFragment3.audioLevel = FloatRanges.coerceAtLeast((floatExtra3 + 40.0f) / 40.0f, 0.1f);
                                    MonitorFragment.refreshDualCondition(monitorFragment3);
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
