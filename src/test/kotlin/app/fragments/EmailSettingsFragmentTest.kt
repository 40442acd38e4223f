/*
 * Drives the email settings screen of a launched activity under Robolectric against a local SMTP
 * server on a free port, faking the battery level and network state through shadows. Each test
 * fills the form, clicks a button, and checks the toasts, the saved configuration, the scheduler
 * state, the log entries and the mail the server received. Sending runs in the background, so a
 * test that sends waits until the button is enabled again before asserting.
 */
package app.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import app.logs.LogEntry
import app.logs.LogStore
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import com.minelin.dogathome.R
import com.minelin.dogathome.Screens
import com.minelin.dogathome.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmailSettingsFragmentTest {
    /**
     * A dynamic port picks a free one, so tests read the real port from greenMail.smtp.port
     * instead of a constant.
     */
    private val greenMail = GreenMail(ServerSetupTest.SMTP.dynamicPort())
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        greenMail.start()
        // The login and password match the sender and auth code that openAndFill types, so
        // authenticated sends succeed.
        greenMail.setUser("dog@localhost", "dog@localhost", "code")
        activity = Screens.launch()
        // Each test starts with a charged battery and an online network, and the failure test
        // changes both.
        setBattery(80)
        setNetwork(true)
    }

    /**
     * Stopped after each test, so the next test gets a fresh server and mailbox.
     */
    @After
    fun tearDown() = greenMail.stop()

    /**
     * Sets the capacity the battery manager reports; at 10 a send ends with a low-battery failure,
     * as the failure test shows.
     */
    private fun setBattery(level: Int) = shadowOf(activity.getSystemService(BatteryManager::class.java))
        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level)

    /**
     * Offline means the active network stays but its capabilities lack internet.
     */
    private fun setNetwork(online: Boolean) {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /**
     * Opens the email screen and fills every field for the local server. The port defaults to the
     * server's own, though a caller may pass another.
     */
    private fun openAndFill(port: Int = greenMail.smtp.port): EmailSettingsFragment {
        val screen = Screens.open(activity, R.id.nav_email) as EmailSettingsFragment
        screen.etSenderEmail.setText("dog@localhost")
        screen.etSmtpServer.setText("localhost")
        screen.etSmtpPort.setText(port.toString())
        screen.etAuthCode.setText("code")
        screen.etRecipientEmail.setText("owner@localhost")
        return screen
    }

    @Test
    fun fieldsShowTheSavedConfig() {
        // Writes the keys straight into the preference file the screen loads from, which the
        // screen must show as text, the port included.
        activity.getSharedPreferences("email_config", 0).edit().putString("sender_email", "a@b.c")
            .putString("smtp_server", "smtp.b.c").putInt("smtp_port", 587).putBoolean("enabled", true).commit()
        val screen = Screens.open(activity, R.id.nav_email) as EmailSettingsFragment
        assertEquals("a@b.c", screen.etSenderEmail.text.toString())
        assertEquals("smtp.b.c", screen.etSmtpServer.text.toString())
        assertEquals("587", screen.etSmtpPort.text.toString())
        assertTrue(screen.switchEmail.isChecked)
    }

    @Test
    fun presetsFillServerPortAndABlankSender() {
        val screen = Screens.open(activity, R.id.nav_email) as EmailSettingsFragment
        screen.etSmtpPort.setText("25")
        screen.btnPresetQQ.performClick()
        assertEquals("smtp.qq.com", screen.etSmtpServer.text.toString())
        assertEquals("465", screen.etSmtpPort.text.toString())
        assertEquals("已应用 QQ邮箱 预设", ShadowToast.getTextOfLatestToast())
        // The blank sender was filled with just the domain and the cursor left before it, so text
        // typed there becomes the local part.
        screen.etSenderEmail.text.insert(screen.etSenderEmail.selectionStart, "dog") // typed at the cursor
        assertEquals("dog@qq.com", screen.etSenderEmail.text.toString())
        screen.btnPreset163.performClick()
        assertEquals("smtp.163.com", screen.etSmtpServer.text.toString())
        // A preset changes only the server and port once the sender holds text, keeping the
        // address typed earlier.
        assertEquals("dog@qq.com", screen.etSenderEmail.text.toString())
        screen.btnPresetGmail.performClick()
        assertEquals("smtp.gmail.com", screen.etSmtpServer.text.toString())
        assertEquals("已应用 Gmail 预设", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveStoresEvenAnInvalidConfigAndStartsReportsOnlyWhenEnabledAndValid() {
        val screen = openAndFill()
        // A lone space counts as a missing auth code: the config is saved, yet reports do not
        // start.
        screen.etAuthCode.setText(" ")
        screen.switchEmail.isChecked = true
        screen.btnSave.performClick()
        assertEquals("邮箱配置已保存", ShadowToast.getTextOfLatestToast())
        assertEquals("localhost", screen.emailScheduler.loadConfig().smtpServer)
        assertFalse(screen.emailScheduler.started)

        screen.etAuthCode.setText("code")
        // A non-numeric port is saved as 465, and with the code restored the config is valid, so
        // saving starts the scheduler and its send job.
        screen.etSmtpPort.setText("abc")
        screen.btnSave.performClick()
        assertEquals(465, screen.emailScheduler.loadConfig().smtpPort)
        assertTrue(screen.emailScheduler.started)
        assertTrue(screen.emailScheduler.sendJob!!.isActive)
    }

    @Test
    fun testMailIsSentThroughTheSmtpServer() {
        val screen = openAndFill()
        // With the recipient blank nothing is sent, and only a warning toast appears.
        screen.etRecipientEmail.setText("")
        screen.btnTest.performClick()
        assertEquals("请先填写完整配置", ShadowToast.getTextOfLatestToast())

        screen.etRecipientEmail.setText("owner@localhost")
        screen.btnTest.performClick()
        // While the mail is in flight the button shows a busy label and stays disabled, and its
        // re-enabling marks the end of the send.
        assertEquals("发送中...", screen.btnTest.text.toString())
        assertFalse(screen.btnTest.isEnabled)
        Screens.waitFor { screen.btnTest.isEnabled }
        // Once done, the button returns to its label from resources.
        assertEquals(activity.getString(0x7f10003b), screen.btnTest.text.toString())
        assertEquals("✅ 测试邮件已发送", ShadowToast.getTextOfLatestToast())
        val mail = greenMail.receivedMessages.single()
        assertEquals("🐕 狗狗在家 - 测试邮件", mail.subject)
        assertEquals("owner@localhost", mail.allRecipients.single().toString())
    }

    @Test
    fun sendNowMailsTheReportLogsItAndPrunesOldEntries() {
        val log = LogStore(activity)
        val now = System.currentTimeMillis()
        // Twenty-five hours old, so it is neither counted in the report nor kept in the log
        // afterwards.
        log.addEntry(LogEntry(now - 25 * 3_600_000L, "anomaly", "昨天", 0))
        log.addEntry(LogEntry(now - 60_000L, "anomaly", "狂吠", 0))
        // 12,000 ms of soothing appears in the report as 12 seconds.
        log.addEntry(LogEntry(now - 30_000L, "soothe", "安抚", 12_000L))
        val screen = openAndFill()
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        assertEquals(activity.getString(0x7f100037), screen.btnSendNow.text.toString())
        assertEquals("✅ 报告已发送", ShadowToast.getTextOfLatestToast())
        val mail = greenMail.receivedMessages.single()
        assertTrue(mail.subject.startsWith("🐕 狗狗在家 - 行为报告 "))
        val html = mail.content.toString()
        assertTrue(html, html.contains("异常次数：1") && html.contains("安抚次数：1") && html.contains("12 秒"))
        val entries = log.loadEntries()
        // The send itself is logged as the newest entry, with both counts in its description.
        assertEquals("email_sent", entries.first().eventType)
        assertEquals("行为报告已发送（异常1次，安抚1次）", entries.first().description)
        assertFalse(entries.any { it.description == "昨天" })
    }

    @Test
    fun reportFailuresSkipOrQueueAndQueuedReportsGoOnceBack() {
        val screen = openAndFill()
        // At low battery the report is skipped and logged as a skip, not queued.
        setBattery(10)
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        assertEquals("❌ 发送失败: 电量过低", ShadowToast.getTextOfLatestToast())
        assertEquals("email_skip", LogStore(activity).loadEntries().first().eventType)

        setBattery(80)
        // Offline, the report is queued and logged as cached.
        setNetwork(false)
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        assertEquals("❌ 发送失败: 无网络", ShadowToast.getTextOfLatestToast())
        assertEquals("email_cached", LogStore(activity).loadEntries().first().eventType)

        setNetwork(true)
        // One port past the server's, the connection fails and nothing arrives.
        screen.etSmtpPort.setText(greenMail.smtp.port.plus(1).toString())
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("❌ 发送失败: "))
        assertEquals(0, greenMail.receivedMessages.size)

        // back online with the right server: the next report that goes out takes the two queued ones with it
        screen.etSmtpPort.setText(greenMail.smtp.port.toString())
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        // Three mails arrive: the low-battery report was skipped, so the queue held the offline
        // one and the failed-connection one.
        assertEquals(3, greenMail.receivedMessages.size)

        // queued again: saving with reports enabled starts them and sends the queued report
        setNetwork(false)
        screen.btnSendNow.performClick()
        Screens.waitFor { screen.btnSendNow.isEnabled }
        setNetwork(true)
        screen.switchEmail.isChecked = true
        screen.btnSave.performClick()
        // Waits up to 20 s for a fourth message, because the scheduler sends in the background and
        // there is no button to watch.
        assertTrue(greenMail.waitForIncomingEmail(20_000, 4))
    }
}
