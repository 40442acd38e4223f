/*
 * Clears the learner's state and samples, then returns the monitor views to learning mode at 0%
 * with the soothe test button disabled, and shows a toast. ResetBaselineContinuation runs it as a
 * coroutine body.
 */
package app.fragments

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun resetBaseline(monitor: MonitorFragment): kotlin.Unit {
    monitor.baselineLearner.resetState()
    monitor.baselineLearner.resetSamples()

    monitor.tvStatus.setText(monitor.getString(2131755124))
    monitor.tvProgress.setText("0%")
    monitor.progressBar.setProgress(0)
    monitor.btnTestSoothe.setEnabled(false)

    Toast.makeText(monitor.requireContext(), "基线已重置，开始24h重新学习", Toast.LENGTH_SHORT).show()
}

/** Coroutine body that resets the learned baseline. */
class ResetBaselineContinuation(private val monitor: MonitorFragment, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = resetBaseline(monitor)
}
