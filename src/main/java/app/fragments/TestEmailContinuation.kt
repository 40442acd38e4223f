package app.fragments

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import app.email.TestSendJob
import kotlinx.coroutines.withContext

internal suspend fun EmailSettingsFragment.testEmail(): Unit {
    val config = this.emailScheduler.loadConfig()
    // An invalid config skips sending and yields a fixed error; otherwise the job runs in the
    // Dispatchers.IO context and its result is the error, null on success.
    val errorMessage = if (!config.isValid()) {
        "配置无效"
    } else {
        val mailer = this.emailScheduler.mailer
        withContext(Dispatchers.IO) {
            TestSendJob(mailer, config, null).invoke(this, null) as String?
        }
    }

    // Restored on every path, including the invalid-config one.
    this.btnTest.isEnabled = true
    this.btnTest.text = this.getString(2131755067)

    if (errorMessage == null) {
        Toast.makeText(this.requireContext(), "✅ 测试邮件已发送", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(this.requireContext(), "❌ 发送失败: $errorMessage", Toast.LENGTH_LONG).show()
    }
}

/** Coroutine body that sends the test mail. */
class TestEmailContinuation(private val host: EmailSettingsFragment, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = host.testEmail()
}
