/*
 * Supplies javax.mail with login credentials from an EmailConfig: the sender address as user name
 * and the auth code as password.
 */
package app.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public final class SmtpAuthenticator extends Authenticator {
    public final EmailConfig config;

    public SmtpAuthenticator(EmailConfig config) {
        super();
        this.config = config;
    }

    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
        EmailConfig cfg = this.config;
        return new PasswordAuthentication(cfg.senderEmail, cfg.authCode);
    }
}
