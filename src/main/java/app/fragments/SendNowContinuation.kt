/*
 * Sends the anomaly report through the fragment's AnomalyReporter, then restores the send-now
 * button and shows a toast with the outcome. SendNowContinuation runs it as a coroutine body.
 */
package app.fragments

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun EmailSettingsFragment.sendNow(): Unit {
    val message = this.emailScheduler.sendAnomalyReport()

    // The button is re-enabled and relabelled whatever the outcome.
    this.btnSendNow.isEnabled = true
    this.btnSendNow.text = this.getString(2131755063)

    // A null result means success. Any other string is shown as the failure reason in a long
    // toast.
    if (message == null) {
        Toast.makeText(this.requireContext(), "✅ 报告已发送", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(this.requireContext(), "❌ 发送失败: $message", Toast.LENGTH_LONG).show()
    }
}

/** Coroutine body that sends the report now. */
class SendNowContinuation(private val host: EmailSettingsFragment, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = host.sendNow()
}
