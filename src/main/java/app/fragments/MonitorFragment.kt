/*
 * Drives the monitoring screen. onCreateView inflates the layout, creates the learning, reporting,
 * log and playback helpers, binds every view into lateinit fields, and wires the three buttons
 * through one listener class told apart by an integer code. onStart launches refresh coroutines,
 * posts a delayed task on the main-thread handler five seconds out, and registers receivers for
 * the audio-feature, accelerometer-feature and anomaly-state broadcasts; onStop removes the post
 * and the registrations. Sensor state lives in the public flag and level fields, which
 * refreshDualCondition copies into the combined indicator view. The lateinit fields are set only
 * in onCreateView, so anything that touches them must run after it.
 */
package app.fragments

import android.app.ActivityManager
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.email.AnomalyReporter
import app.learning.LearningManager
import app.logs.LogStore
import app.soothe.AlarmRinger
import com.minelin.dogathome.R
import com.minelin.dogathome.service.MonitorService
import com.minelin.dogathome.ui.view.DualConditionView
import com.minelin.dogathome.ui.view.MotionWaveView
import com.minelin.dogathome.ui.view.SoundWaveView
import coroutines.CoroutineBuilders
import kotlinx.coroutines.launch

class MonitorFragment : Fragment() {
    lateinit var baselineLearner: LearningManager
    lateinit var emailScheduler: AnomalyReporter
    lateinit var logStore: LogStore
    lateinit var soothePlayer: AlarmRinger
    lateinit var tvAudioStatus: TextView
    lateinit var tvAudioLevel: TextView
    lateinit var progressBar: ProgressBar
    lateinit var btnStart: Button
    lateinit var btnReset: Button
    lateinit var btnTestSoothe: Button
    @JvmField
    var audioActive = false
    lateinit var tvMotionStatus: TextView
    @JvmField
    var motionActive = false
    lateinit var tvAnomalyStatus: TextView
    @JvmField
    var anomalyActive = false
    lateinit var tvSoothingStatus: TextView
    @JvmField
    var audioLevel = 0f
    @JvmField
    var motionLevel = 0f
    lateinit var dualConditionView: DualConditionView
    lateinit var soundWaveView: SoundWaveView
    lateinit var motionWaveView: MotionWaveView
    lateinit var tvBaselineText: TextView
    lateinit var tvConfidence: TextView
    lateinit var tvSampleCount: TextView
    lateinit var tvAudioValue: TextView
    lateinit var tvMotionValue: TextView
    lateinit var tvAnomalyValue: TextView
    lateinit var tvSootheHint: TextView
    /**
     * Bound to the main looper, so posted tasks such as baselineTimeoutTask run on the UI thread,
     * where views may be touched.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var lastUpdateMillis = 0L
    lateinit var tvStatus: TextView
    lateinit var tvProgress: TextView
    lateinit var tvRunTime: TextView
    lateinit var tvAnomalyCount: TextView
    lateinit var tvSootheCount: TextView
    lateinit var tvRmsValue: TextView
    lateinit var tvZcrValue: TextView
    lateinit var tvCentroidValue: TextView
    lateinit var tvMagValue: TextView
    lateinit var tvVarValue: TextView
    /**
     * Posted 5000 ms after each onStart and removed in onStop, so it only runs if the fragment
     * stays started for the full five seconds.
     */
    val baselineTimeoutTask = DelayedTask(this, 0)

    /**
     * Each receiver object is registered in onStart with its own action filter and unregistered in
     * onStop, and the same instances are reused across start/stop cycles.
     */
    val audioReceiver = SensorBroadcastReceiver(this, 2)

    val accelReceiver = SensorBroadcastReceiver(this, 0)

    val anomalyReceiver = SensorBroadcastReceiver(this, 1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_monitor, container, false)

        // These helpers need a Context, so they are built here rather than at field
        // initialisation, when the fragment may not yet be attached.
        baselineLearner = LearningManager.getInstance(requireContext())
        emailScheduler = AnomalyReporter(requireContext())
        logStore = LogStore(requireContext())
        soothePlayer = AlarmRinger(requireContext())

        tvAudioStatus = root.findViewById(R.id.tv_audio_status)
        tvAudioLevel = root.findViewById(R.id.tv_audio_level)
        progressBar = root.findViewById(R.id.progress_bar)
        btnStart = root.findViewById(R.id.btn_start)
        btnReset = root.findViewById(R.id.btn_reset)
        btnTestSoothe = root.findViewById(R.id.btn_test_soothe)
        tvMotionStatus = root.findViewById(R.id.tv_motion_status)
        tvAnomalyStatus = root.findViewById(R.id.tv_anomaly_status)
        tvSoothingStatus = root.findViewById(R.id.tv_soothing_status)
        dualConditionView = root.findViewById(R.id.dual_condition_view)
        soundWaveView = root.findViewById(R.id.sound_wave_view)
        motionWaveView = root.findViewById(R.id.motion_wave_view)
        tvBaselineText = root.findViewById(R.id.tv_baseline_text)
        tvConfidence = root.findViewById(R.id.tv_confidence)
        tvSampleCount = root.findViewById(R.id.tv_sample_count)
        tvAudioValue = root.findViewById(R.id.tv_audio_value)
        tvMotionValue = root.findViewById(R.id.tv_motion_value)
        tvAnomalyValue = root.findViewById(R.id.tv_anomaly_value)
        tvSootheHint = root.findViewById(R.id.tv_soothe_hint)
        tvStatus = root.findViewById(R.id.tv_status)
        tvProgress = root.findViewById(R.id.tv_progress)
        tvRunTime = root.findViewById(R.id.tv_run_time)
        tvAnomalyCount = root.findViewById(R.id.tv_anomaly_count)
        tvSootheCount = root.findViewById(R.id.tv_soothe_count)
        tvRmsValue = root.findViewById(R.id.tv_rms_value)
        tvZcrValue = root.findViewById(R.id.tv_zcr_value)
        tvCentroidValue = root.findViewById(R.id.tv_centroid_value)
        tvMagValue = root.findViewById(R.id.tv_mag_value)
        tvVarValue = root.findViewById(R.id.tv_var_value)

        // One listener class serves all three buttons; only the integer code differs between the
        // start, reset and test-soothe buttons.
        btnStart.setOnClickListener(MonitorToggleClickListener(this, 0))
        btnReset.setOnClickListener(MonitorToggleClickListener(this, 1))
        btnTestSoothe.setOnClickListener(MonitorToggleClickListener(this, 2))

        // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = RefreshMonitorContinuation(this))

        return root
    }

    // Plays the soothing audio only once baseline learning has finished.
    suspend fun testSoothe() {
        if (!baselineLearner.isLearningComplete()) {
            Toast.makeText(requireContext(), "学习完成后才可测试安抚", Toast.LENGTH_SHORT).show()
            return
        }
        
        soothePlayer.startPlayback()
        Toast.makeText(requireContext(), "正在播放安抚音频...", Toast.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        viewLifecycleOwner.lifecycleScope.launch(block = RefreshMonitorContinuation(this))
        CoroutineBuilders.launch(viewLifecycleOwner.lifecycleScope, null, StatsRefresher(this, null), 3)
        // Every onStart restarts the full 5000 ms delay, because onStop drops any pending post.
        mainHandler.postDelayed(baselineTimeoutTask, 5000L)

        val audioFilter = IntentFilter("com.dogathome.AUDIO_FEATURES")
        val accelFilter = IntentFilter("com.dogathome.ACCEL_FEATURES")
        val anomalyFilter = IntentFilter("com.dogathome.ANOMALY_STATE")

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Each registration
        // here must stay paired with the unregistration in onStop, or the receiver outlives the
        // started state.
        requireContext().registerReceiver(audioReceiver, audioFilter, Context.RECEIVER_NOT_EXPORTED)
        requireContext().registerReceiver(accelReceiver, accelFilter, Context.RECEIVER_NOT_EXPORTED)
        requireContext().registerReceiver(anomalyReceiver, anomalyFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        mainHandler.removeCallbacks(baselineTimeoutTask)
        // unregisterReceiver throws when the receiver is not registered. Each call is wrapped on
        // its own, so one failure does not skip the remaining unregistrations.
        try { requireContext().unregisterReceiver(audioReceiver) } catch (e: Exception) {}
        try { requireContext().unregisterReceiver(accelReceiver) } catch (e: Exception) {}
        try { requireContext().unregisterReceiver(anomalyReceiver) } catch (e: Exception) {}
    }

    fun isMonitorServiceRunning(): Boolean {
        val manager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Checks at most 100 running services and matches MonitorService by its fully qualified
        // class name; returns false when none match.
        for (service in manager.getRunningServices(100)) {
            if (service.service.className == MonitorService::class.java.name) return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun refreshDualCondition(fragment: MonitorFragment) {
             fragment.dualConditionView.apply {
                soundActive = fragment.audioActive
                motionActive = fragment.motionActive
                alert = fragment.anomalyActive
                // Negative levels are clamped to zero. For example, -0.4 becomes 0 while 0.7
                // passes unchanged, and invalidate then asks the view to redraw with the new
                // state.
                soundLevel = fragment.audioLevel.coerceAtLeast(0f)
                motionLevel = fragment.motionLevel.coerceAtLeast(0f)
                invalidate()
            }
        }
    }
}
