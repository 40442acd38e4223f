/*
 * Updates the monitor screen from the fragment's baselineLearner and the monitor service state.
 * While learning is incomplete, it shows the learning status and the progress percent and disables
 * the soothe test button. Once learning is complete, it shows a running or stopped status at 100%
 * and enables that button. It then sets the start button's label and reads "start_time" into
 * lastUpdateMillis. RefreshMonitorContinuation runs it as a coroutine body.
 */
package app.fragments

import kotlinx.coroutines.CoroutineScope

internal suspend fun refreshDualCondition(monitor: MonitorFragment): Unit {
    val isLearning = !monitor.baselineLearner.isLearningComplete() 
    val completionRate = monitor.baselineLearner.getProgress() 

    if (isLearning) {
        monitor.tvStatus.setText(monitor.getString(2131755124))

        // The fraction is scaled and truncated, so a progress of 0.437 gives 43, shown as "43%".
        val level = (completionRate * 100).toInt()
        monitor.tvProgress.setText("${level}%")
        monitor.progressBar.setProgress(level)

        monitor.btnTestSoothe.setEnabled(false)
    } else {
        val statusText = 
            if (monitor.isMonitorServiceRunning()) monitor.getString(2131755125) 
            else monitor.getString(2131755123)
        
        monitor.tvStatus.setText(statusText)
        monitor.tvProgress.setText("100%")
        monitor.progressBar.setProgress(100)
        monitor.btnTestSoothe.setEnabled(true)
    }

    val buttonText = 
        if (monitor.isMonitorServiceRunning()) monitor.getString(2131755127) 
        else monitor.getString(2131755121)
    monitor.btnStart.setText(buttonText)

    val prefs = monitor.requireContext().getSharedPreferences("monitor_state", 0)
    // A missing key yields 0.
    monitor.lastUpdateMillis = prefs.getLong("start_time", 0L) 

    // With the service off, the audio and motion labels are marked as not started.
    if (!monitor.isMonitorServiceRunning()) {
        monitor.tvAudioStatus.setText("未启动")
        monitor.tvMotionStatus.setText("未启动")
    }
}

/** Coroutine body that refreshes the monitor screen's status and progress. */
class RefreshMonitorContinuation(private val monitor: MonitorFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshDualCondition(monitor)
}
