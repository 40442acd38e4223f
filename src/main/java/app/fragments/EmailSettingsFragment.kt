/*
 * Provides an editable form for e-mail report settings: sender, SMTP server, port, auth code,
 * recipient and an enabled switch, all backed by an AnomalyReporter. onCreateView inflates the
 * layout, creates the reporter, binds every view, gives each button its own click listener, then
 * fills the fields from the saved config. applyPreset writes a preset's server and port into the
 * form and shows a toast. buildConfig reads the form back into an EmailConfig. The lateinit fields
 * are assigned in onCreateView, so applyPreset and buildConfig must not run before it.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.email.AnomalyReporter
import app.email.EmailConfig
import app.email.EmailPreset
import com.google.android.material.switchmaterial.SwitchMaterial

class EmailSettingsFragment : Fragment() {
    lateinit var emailScheduler: AnomalyReporter
    lateinit var etSenderEmail: EditText
    lateinit var etSmtpServer: EditText
    lateinit var etSmtpPort: EditText
    lateinit var etAuthCode: EditText
    lateinit var etRecipientEmail: EditText
    lateinit var switchEmail: SwitchMaterial
    lateinit var btnSave: Button
    lateinit var btnTest: Button
    lateinit var btnSendNow: Button
    lateinit var btnPresetQQ: Button
    lateinit var btnPreset163: Button
    lateinit var btnPresetGmail: Button

    /**
     * Sets the server from the preset and always forces port 465, then may seed the sender field
     * and shows a toast naming the preset. requireContext() throws if the fragment is not
     * attached.
     */
    fun applyPreset(preset: EmailPreset): Unit {
        etSmtpServer.setText(preset.smtpServer)
        etSmtpPort.setText(465.toString())

        val currentEmail = etSenderEmail.text.toString().trim()
        // Only a sender field that is blank after trimming is seeded, so text the user has typed
        // is never overwritten.
        if (currentEmail.length == 0) {
            var suggestion = ""
            // The substring checks run in the order qq, 163, gmail, and the first hit wins. For
            // example, the server "smtp.163.com" gives "@163.com". A server that matches none
            // leaves the suggestion empty, and the field is left as it is.
            if (preset.smtpServer.contains("qq")) {
                suggestion = "@qq.com"
            } else if (preset.smtpServer.contains("163")) {
                suggestion = "@163.com"
            } else if (preset.smtpServer.contains("gmail")) {
                suggestion = "@gmail.com"
            }
            if (suggestion.length > 0) {
                // The domain, e.g. "163.com" from "@163.com", follows a single "@", and the cursor
                // goes to the start.
                var suffix = suggestion
                if (suggestion.startsWith("@")) {
                    suffix = suggestion.substring(1)
                }

                etSenderEmail.setText("@" + suffix)
                etSenderEmail.setSelection(0)
            }
        }

        // Uses the same ordered checks as above. With no match the name stays empty, and the toast
        // is still shown, just without a name.
        var presetName = ""
        if (preset.smtpServer.contains("qq")) {
            presetName = "QQ邮箱"
        } else if (preset.smtpServer.contains("163")) {
            presetName = "163邮箱"
        } else if (preset.smtpServer.contains("gmail")) {
            presetName = "Gmail"
        }
        Toast.makeText(requireContext(), "已应用 $presetName 预设", Toast.LENGTH_SHORT).show()
    }

    fun buildConfig(): EmailConfig {
        val senderEmail = etSenderEmail.text.toString().trim()
        val smtpServer = etSmtpServer.text.toString().trim()
        // An empty or non-numeric port such as "abc" falls back to 465. The other fields are
        // passed through trimmed, with no validation here.
        val smtpPort = etSmtpPort.text.toString().trim().toIntOrNull() ?: 465
        val authCode = etAuthCode.text.toString().trim()
        val recipientEmail = etRecipientEmail.text.toString().trim()

        return EmailConfig(senderEmail, smtpServer, smtpPort, authCode, recipientEmail, switchEmail.isChecked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131427373, container, false)

        emailScheduler = AnomalyReporter(requireContext())

        etSenderEmail = view.findViewById(2131230918)
        etSmtpServer = view.findViewById(2131230920)
        etSmtpPort = view.findViewById(2131230919)
        etAuthCode = view.findViewById(2131230916)
        etRecipientEmail = view.findViewById(2131230917)
        switchEmail = view.findViewById(2131231181)
        btnSave = view.findViewById(2131230827)
        btnTest = view.findViewById(2131230832)
        btnSendNow = view.findViewById(2131230828)
        btnPresetQQ = view.findViewById(2131230824)
        btnPreset163 = view.findViewById(2131230822)
        btnPresetGmail = view.findViewById(2131230823)

        // Each button gets a listener that holds this fragment and its own index, from 0 to 5.
        btnSave.setOnClickListener(EmailConfigClickListener(this, 0))

        btnTest.setOnClickListener(EmailConfigClickListener(this, 1))

        btnSendNow.setOnClickListener(EmailConfigClickListener(this, 2))

        btnPresetQQ.setOnClickListener(EmailConfigClickListener(this, 3))

        btnPreset163.setOnClickListener(EmailConfigClickListener(this, 4))

        btnPresetGmail.setOnClickListener(EmailConfigClickListener(this, 5))

        // This must run after every view is bound and emailScheduler is created, because reading
        // an unassigned lateinit field throws. The saved values then overwrite whatever the fields
        // held.
        val savedConfig = emailScheduler.loadConfig()
        etSenderEmail.setText(savedConfig.senderEmail)
        etSmtpServer.setText(savedConfig.smtpServer)
        etSmtpPort.setText(savedConfig.smtpPort.toString())
        etAuthCode.setText(savedConfig.authCode)
        etRecipientEmail.setText(savedConfig.recipientEmail)
        switchEmail.isChecked = savedConfig.enabled

        return view
    }
}
