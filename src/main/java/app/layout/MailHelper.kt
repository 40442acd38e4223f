package app.layout

import app.email.EmailConfig
import app.email.ReportContent
import app.email.ReportSendJob
import app.email.SmtpAuthenticator
import app.email.SootheEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import javax.mail.Session

/** Mail sessions and the report mail: the SMTP session of a config, the report's HTML, and sending it. */
class MailHelper {

    /** Sends the report on the IO dispatcher; null on success, else the error. */
    suspend fun send(config: EmailConfig, content: ReportContent): String? = withContext(Dispatchers.IO) {
        ReportSendJob(this@MailHelper, config, content, null).invoke(this, null) as String?
    }

    companion object {
        private const val TIMEOUT_MS = "15000"

        /** SMTP with login (SmtpAuthenticator); SSL on port 465, STARTTLS on any other port. */
        @JvmStatic
        fun createSession(mailer: MailHelper, config: EmailConfig): Session {
            val props = Properties()
            props["mail.smtp.host"] = config.smtpServer
            props["mail.smtp.port"] = config.smtpPort.toString()
            props["mail.smtp.auth"] = "true"
            if (config.smtpPort == 465) {
                props["mail.smtp.ssl.enable"] = "true"
            } else {
                props["mail.smtp.starttls.enable"] = "true"
            }
            props["mail.smtp.connectiontimeout"] = TIMEOUT_MS
            props["mail.smtp.timeout"] = TIMEOUT_MS
            props["mail.smtp.writetimeout"] = TIMEOUT_MS
            return Session.getInstance(props, SmtpAuthenticator(config))
        }

        /** The report: its period, the anomaly and soothe counts, each soothe's time and length, and the run time. */
        @JvmStatic
        fun buildReportHtml(mailer: MailHelper, content: ReportContent, sdf: SimpleDateFormat): String {
            val soothes = content.sootheEvents.joinToString("") {
                val event = it as SootheEvent
                "<li>${sdf.format(Date(event.timestamp))} · ${event.durationMs / 1000} 秒</li>"
            }
            val runMinutes = content.runDurationMs / 60000
            return """
            <html><body style="font-family:sans-serif;background:#0A0A0F;color:#F8F8FC;padding:20px;">
            <div style="max-width:500px;margin:0 auto;background:#12121A;border-radius:16px;padding:24px;border:1px solid #222230;">
            <h1 style="color:#8B5CF6;font-size:22px;margin:0 0 16px 0;">🐕 狗狗在家 · 行为报告</h1>
            <p style="color:#B0B0C0;font-size:14px;">时段：${sdf.format(Date(content.periodStart))} — ${sdf.format(Date(content.periodEnd))}</p>
            <p style="color:#B0B0C0;font-size:14px;">异常次数：${content.anomalyCount}</p>
            <p style="color:#B0B0C0;font-size:14px;">安抚次数：${content.sootheCount}</p>
            <ul style="color:#B0B0C0;font-size:14px;">$soothes</ul>
            <hr style="border:0;border-top:1px solid #222230;margin:16px 0;">
            <p style="color:#707088;font-size:12px;">已运行：${runMinutes / 60}小时${runMinutes % 60}分钟</p>
            </div>
            </body></html>
            """.trimIndent()
        }
    }
}
