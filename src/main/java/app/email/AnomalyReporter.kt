/*
 * Builds a behaviour report every four hours from the "anomaly" and "soothe" entries in LogStore
 * and emails it with MailHelper, using settings kept in SharedPreferences. start() launches the
 * timed loop, and each pass calls sendAnomalyReport(). A report that cannot go out is added to the
 * in-memory pendingReports list, which flushPendingReports() drains in order once a send succeeds
 * or start() runs again. A successful send also trims the log to its last 24 hours.
 */
package app.email

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import app.layout.MailHelper
import app.logs.LogEntry
import app.logs.LogStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnomalyReporter(private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("email_config", Context.MODE_PRIVATE)
    val mailer = MailHelper()
    private val eventStore = LogStore(context)
    /**
     * Lives only in memory, so queued reports are lost with the instance.
     */
    private val pendingReports = mutableListOf<ReportContent>()

    var sendJob: Job? = null
    var started = false
    @JvmField
    var periodStart = 0L

    fun start() {
        val config = loadConfig()
        // A disabled or invalid config leaves started false, so a later call can still start once
        // settings are saved.
        if (!config.enabled || !config.isValid()) {
            return
        }
        if (started) return
        started = true
        if (periodStart == 0L) periodStart = System.currentTimeMillis()

        // Sends a report every four hours while started
        sendJob = CoroutineScope(Dispatchers.IO).launch {
            while (started) {
                delay(4 * 60 * 60 * 1000L)
                sendAnomalyReport()
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            flushPendingReports()
        }
    }

    /**
     * Stops at the first network loss and keeps that report and the rest. A report whose send
     * fails stays queued while the loop moves to the next, so order is kept.
     */
    private suspend fun flushPendingReports() {
        if (pendingReports.isEmpty()) return
        val config = loadConfig()
        if (!config.isValid()) return
        val iterator = pendingReports.iterator()
        while (iterator.hasNext()) {
            if (!isNetworkAvailable()) break
            val report = iterator.next()
            val error = mailer.send(config, report)
            if (error == null) {
                iterator.remove()
            }
        }
    }

    companion object {
        @JvmStatic
        suspend fun flushPendingReports(reporter: AnomalyReporter) = reporter.flushPendingReports()
    }

    fun isNetworkAvailable(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Missing network or capabilities count as offline.
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Missing keys fall back to empty strings, port 465 and disabled.
     */
    fun loadConfig(): EmailConfig {
        return EmailConfig(
            prefs.getString("sender_email", "") ?: "",
            prefs.getString("smtp_server", "") ?: "",
            prefs.getInt("smtp_port", 465),
            prefs.getString("auth_code", "") ?: "",
            prefs.getString("recipient_email", "") ?: "",
            prefs.getBoolean("enabled", false)
        )
    }

    fun saveConfig(config: EmailConfig) {
        val editor = prefs.edit()
        editor.putString("sender_email", config.senderEmail)
        editor.putString("smtp_server", config.smtpServer)
        editor.putInt("smtp_port", config.smtpPort)
        editor.putString("auth_code", config.authCode)
        editor.putString("recipient_email", config.recipientEmail)
        editor.putBoolean("enabled", config.enabled)
        // apply() writes in the background, but loadConfig() sees the new values at once.
        editor.apply()
    }

    /**
     * Returns null on success or a short message naming why nothing was sent.
     */
    suspend fun sendAnomalyReport(): String? {
        val config = loadConfig()
        if (!config.isValid()) return "配置无效"

        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // A low battery only logs and returns, so no report is queued for this window.
        if (level < 15) {
            eventStore.addEntry(LogEntry(System.currentTimeMillis(), "email_skip", "电量过低(${level}%)，暂停邮件发送", 0))
            return "电量过低"
        }

        val now = System.currentTimeMillis()
        // 14,400,000 ms fits in Int. With now = 100,000,000, the window starts at 85,600,000,
        // inclusive.
        val fourHours = 4 * 60 * 60 * 1000
        val fourHoursAgo = now - fourHours

        val anomalies = eventStore.loadEntries().filter { it.timestamp >= fourHoursAgo && it.eventType == "anomaly" }
        val soothes = eventStore.loadEntries().filter { it.timestamp >= fourHoursAgo && it.eventType == "soothe" }

        // Reads 0 when start() never set periodStart.
        val runDur = if (periodStart > 0) now - periodStart else 0L
        val content = ReportContent(
            fourHoursAgo,
            now,
            anomalies.size,
            soothes.size,
            ArrayList(soothes.map { SootheEvent(it.timestamp, it.sootheDurationMs) }),
            runDur
        )

        if (!isNetworkAvailable()) {
            pendingReports.add(content)
            eventStore.addEntry(LogEntry(System.currentTimeMillis(), "email_cached", "无网络，报告已缓存，等待恢复后补发", 0))
            return "无网络"
        }

        val error = mailer.send(config, content)
        // A failed send is queued but not logged, unlike the offline case.
        if (error != null) {
            pendingReports.add(content)
            return error
        }
        // The connection works again, so reports queued earlier go out after this one.
        flushPendingReports()

        eventStore.addEntry(LogEntry(System.currentTimeMillis(), "email_sent",
            "行为报告已发送（异常${anomalies.size}次，安抚${soothes.size}次）", 0))

        // Pruning runs only after a successful send. The "email_sent" entry just added is newer
        // than the cutoff and survives.
        val cutoff = now - 24 * 60 * 60 * 1000
        val filtered = eventStore.loadEntries().filter { it.timestamp >= cutoff }
        eventStore.saveEntries(ArrayList(filtered))

        return null
    }
}
