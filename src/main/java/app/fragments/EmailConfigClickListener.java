/*
 * Turns taps on the email settings screen into actions on the host fragment, with the action code
 * fixed at construction choosing the behaviour. Code 0 reads every input field, builds an
 * EmailConfig, saves it through the host's emailScheduler and starts that scheduler when the
 * switch is on and the config is valid. Codes 1 and 2 get the config from the host and show a
 * toast if it is invalid. Otherwise they save it, lock the matching button and launch a coroutine
 * in the view's lifecycle scope. Codes 3, 4 and any other value fill the form from one of three
 * EmailConfig presets.
 */
package app.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import coroutines.CoroutineBuilders;
import app.email.EmailConfig;
import app.email.AnomalyReporter;
import runtime.Checks;
import kotlin.text.StringsKt;

public final class EmailConfigClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 4 have their own cases, and every other value runs the
     * default preset branch.
     */
    public final int action;
    /**
     * The fragment whose views, scheduler and helper methods every branch reads; onClick relies on
     * its views having been set up.
     */
    public final EmailSettingsFragment host;

    public EmailConfigClickListener(EmailSettingsFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Each view field is read and null-checked in turn. A null one calls
        // Checks.throwUninitializedProperty with the field name, and the trailing throw null
        // ensures the click never continues past it.
        switch (action) {
            case 0: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                EditText etSenderEmail = host.etSenderEmail;
                if (etSenderEmail != null) {
                    // Every text input is trimmed before use, so surrounding spaces never reach
                    // the saved config; an empty field gives an empty string, not null.
                    String senderEmail = StringsKt.trim(etSenderEmail.getText().toString()).toString();
                    EditText etSmtpServer = host.etSmtpServer;
                    if (etSmtpServer != null) {
                        String smtpServer = StringsKt.trim(etSmtpServer.getText().toString()).toString();
                        EditText etSmtpPort = host.etSmtpPort;
                        if (etSmtpPort != null) {
                            Integer portNumber = StringsKt.toIntOrNull(StringsKt.trim(etSmtpPort.getText().toString()).toString());
                            // An empty or non-numeric intValue falls back to 465. For example, " 587 "
                            // gives 587 after trimming, and "abc" gives 465.
                            int intValue = portNumber != null ? portNumber.intValue() : 465;
                            EditText etAuthCode = host.etAuthCode;
                            if (etAuthCode != null) {
                                String authCode = StringsKt.trim(etAuthCode.getText().toString()).toString();
                                EditText etRecipientEmail = host.etRecipientEmail;
                                if (etRecipientEmail != null) {
                                    String recipientEmail = StringsKt.trim(etRecipientEmail.getText().toString()).toString();
                                    CompoundButton switchEmail = host.switchEmail;
                                    if (switchEmail != null) {
                                        boolean isChecked = switchEmail.isChecked();
                                        // The config is built from the inputs as typed, with no
                                        // validation here; the port is the parsed value or the
                                        // fallback above.
                                        EmailConfig emailConfig = new EmailConfig(senderEmail, smtpServer, intValue, authCode, recipientEmail, isChecked);
                                        AnomalyReporter emailScheduler = host.emailScheduler;
                                        if (emailScheduler == null) {
                                            Checks.throwUninitializedProperty("emailScheduler");
                                            throw null;
                                        }
                                        // Saving happens before the switch and validity check, so
                                        // a disabled or incomplete config is still stored.
                                        emailScheduler.saveConfig(emailConfig);
                                        // The scheduler is started only when the switch is on and
                                        // isValid accepts the config; with the switch off, the
                                        // click only saves. For example, a checked switch with a
                                        // config that isValid rejects is saved and the toast
                                        // shown, but nothing is started.
                                        if (isChecked && emailConfig.isValid()) {
                                            AnomalyReporter emailScheduler2 = host.emailScheduler;
                                            if (emailScheduler2 == null) {
                                                Checks.throwUninitializedProperty("emailScheduler");
                                                throw null;
                                            }
                                            emailScheduler2.start();
                                        }
                                        // Duration 0 is Toast.LENGTH_SHORT; the toast is shown
                                        // whether or not the scheduler was started.
                                        Toast.makeText(host.requireContext(), "邮箱配置已保存", 0).show();
                                        return;
                                    }
                                    Checks.throwUninitializedProperty("switchEmail");
                                    throw null;
                                }
                                Checks.throwUninitializedProperty("etRecipientEmail");
                                throw null;
                            }
                            Checks.throwUninitializedProperty("etAuthCode");
                            throw null;
                        }
                        Checks.throwUninitializedProperty("etSmtpPort");
                        throw null;
                    }
                    Checks.throwUninitializedProperty("etSmtpServer");
                    throw null;
                }
                Checks.throwUninitializedProperty("etSenderEmail");
                throw null;
            }
            case 1: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                // Unlike case 0, the config comes from host.buildConfig rather than from fields
                // read here, and the switch state plays no part in whether the send runs.
                EmailConfig buildConfig = host.buildConfig();
                // An invalid config stops the click before anything is saved, so the stored config
                // is left unchanged.
                if (!buildConfig.isValid()) {
                    Toast.makeText(host.requireContext(), "请先填写完整配置", 0).show();
                    return;
                }
                AnomalyReporter emailScheduler = host.emailScheduler;
                if (emailScheduler == null) {
                    Checks.throwUninitializedProperty("emailScheduler");
                    throw null;
                }
                emailScheduler.saveConfig(buildConfig);
                View testButtonView = host.btnTest;
                if (testButtonView == null) {
                    Checks.throwUninitializedProperty("btnTest");
                    throw null;
                }
                // btnTest is read once as a View to disable it and once as a TextView to change
                // its label; both reads are the same field. Disabling it keeps further taps from
                // launching a second send while this one runs.
                testButtonView.setEnabled(false);
                TextView testButtonText = host.btnTest;
                if (testButtonText == null) {
                    Checks.throwUninitializedProperty("btnTest");
                    throw null;
                }
                testButtonText.setText("发送中...");
                // The coroutine runs in the scope of the view's lifecycle owner, so it is
                // cancelled when the fragment's view is destroyed; TestEmailContinuation gets the
                // host to work on.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), null, new TestEmailContinuation(host, null), 3);
                return;
            }
            case 2: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                // Same flow as the test case above, but on btnSendNow and launching
                // SendNowContinuation.
                EmailConfig buildConfig = host.buildConfig();
                if (!buildConfig.isValid()) {
                    Toast.makeText(host.requireContext(), "请先填写完整配置", 0).show();
                    return;
                }
                AnomalyReporter emailScheduler = host.emailScheduler;
                if (emailScheduler == null) {
                    Checks.throwUninitializedProperty("emailScheduler");
                    throw null;
                }
                emailScheduler.saveConfig(buildConfig);
                View sendNowButtonView = host.btnSendNow;
                if (sendNowButtonView == null) {
                    Checks.throwUninitializedProperty("btnSendNow");
                    throw null;
                }
                sendNowButtonView.setEnabled(false);
                TextView sendNowButtonText = host.btnSendNow;
                if (sendNowButtonText == null) {
                    Checks.throwUninitializedProperty("btnSendNow");
                    throw null;
                }
                sendNowButtonText.setText("发送中...");
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), null, new SendNowContinuation(host, null), 3);
                return;
            }
            case 3: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                // Presets go through host.applyPreset; nothing is saved by these branches.
                host.applyPreset(EmailConfig.PRESET_QQ);
                return;
            }
            case 4: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                host.applyPreset(EmailConfig.PRESET_NETEASE_163);
                return;
            }
            default: {
                EmailSettingsFragment host = this.host;
                Checks.checkNotNullParameter(host, "this$0");
                // Reached for every action value other than 0 to 4.
                host.applyPreset(EmailConfig.PRESET_GMAIL);
                return;
            }
        }
    }
}
