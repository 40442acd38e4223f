/*
 * Holds one mail account setup: the sender address, the SMTP host and port, the auth code used as
 * the login secret, the recipient address and an on/off flag. The constructor rejects nulls
 * through Kotlin's parameter checks but accepts blank strings and any port, so isValid is the only
 * content check. Three shared presets carry only a host name. equals, hashCode and toString cover
 * all six fields, so two configs that differ only in enabled are unequal.
 */
package app.email;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EmailConfig {
    /**
     * A preset supplies only the server host. The port and credentials still come from each
     * EmailConfig.
     */
    public static final EmailPreset PRESET_NETEASE_163 = new EmailPreset("smtp.163.com");
    public static final EmailPreset PRESET_GMAIL = new EmailPreset("smtp.gmail.com");
    public static final EmailPreset PRESET_QQ = new EmailPreset("smtp.qq.com");
    /**
     * SmtpAuthenticator hands this to javax.mail as the password for senderEmail.
     */
    public final String authCode;
    public final boolean enabled;
    public final String recipientEmail;
    public final String senderEmail;
    public final int smtpPort;
    public final String smtpServer;

    /**
     * Each string argument must be non-null, or checkNotNullParameter throws before any field is
     * set. Empty or blank strings pass here and are only caught by isValid.
     */
    public EmailConfig(String senderEmail, String smtpServer, int smtpPort, String authCode, String recipientEmail, boolean enabled) {
        Intrinsics.checkNotNullParameter(senderEmail, "senderEmail");
        Intrinsics.checkNotNullParameter(smtpServer, "smtpServer");
        Intrinsics.checkNotNullParameter(authCode, "authCode");
        Intrinsics.checkNotNullParameter(recipientEmail, "recipientEmail");
        this.senderEmail = senderEmail;
        this.smtpServer = smtpServer;
        this.smtpPort = smtpPort;
        this.authCode = authCode;
        this.recipientEmail = recipientEmail;
        this.enabled = enabled;
    }

    /**
     * True only when each of the four strings has a non-whitespace character and the port is
     * positive. The enabled flag plays no part, so a disabled config can still be valid. For
     * example, smtpServer "  " or smtpPort 0 each give false.
     */
    public final boolean isValid() {
        boolean valid;
        if (!StringsKt.isBlank(this.senderEmail) && !StringsKt.isBlank(this.smtpServer) && !StringsKt.isBlank(this.authCode) && !StringsKt.isBlank(this.recipientEmail) && this.smtpPort > 0) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailConfig)) {
            return false;
        } else {
            EmailConfig that = (EmailConfig) other;
            if (!Intrinsics.areEqual(this.senderEmail, that.senderEmail)) {
                return false;
            } else if (!Intrinsics.areEqual(this.smtpServer, that.smtpServer)) {
                return false;
            } else if (this.smtpPort != that.smtpPort) {
                return false;
            } else if (!Intrinsics.areEqual(this.authCode, that.authCode)) {
                return false;
            } else if (!Intrinsics.areEqual(this.recipientEmail, that.recipientEmail)) {
                return false;
            } else {
                if (this.enabled != that.enabled) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int senderHash = this.senderEmail.hashCode();
        int serverHash = this.smtpServer.hashCode();
        int portHash = Integer.hashCode(this.smtpPort);
        int authHash = this.authCode.hashCode();
        int recipientHash = this.recipientEmail.hashCode();
        int enabledHash = Boolean.hashCode(this.enabled);
        // Folds the fields with multiplier 31, in the order equals compares them, so equal configs
        // hash alike. Overflow simply wraps.
        return (((((senderHash * 31 + serverHash) * 31 + portHash) * 31 + authHash) * 31 + recipientHash) * 31 + enabledHash);
    }

    @Override
    public String toString() {
        return "EmailConfig(senderEmail=" + this.senderEmail + ", smtpServer=" + this.smtpServer + ", smtpPort=" + this.smtpPort + ", authCode=" + this.authCode + ", recipientEmail=" + this.recipientEmail + ", enabled=" + this.enabled + ")";
    }
}
