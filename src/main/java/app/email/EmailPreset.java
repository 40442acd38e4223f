/*
 * Names an SMTP host for a mail service. Equality rests on the host alone. hashCode and toString
 * also fold in a fixed port of 465, which has no field of its own.
 */
package app.email;

public final class EmailPreset {
    public final String smtpServer;

    public EmailPreset(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailPreset)) {
            return false;
        } else {
            EmailPreset that = (EmailPreset) other;
            if (!this.smtpServer.equals(that.smtpServer)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // The port is a constant, so two presets with equal hosts always hash alike, which keeps
        // hashCode consistent with equals.
        int serverHash = this.smtpServer.hashCode();
        // Presets always use port 465.
        return ((serverHash * 31) + Integer.hashCode(465));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("EmailPreset(smtpServer=");
        builder.append(this.smtpServer);
        builder.append(", smtpPort=465)");
        return builder.toString();
    }
}
