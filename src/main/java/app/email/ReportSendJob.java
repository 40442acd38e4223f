/*
 * A coroutine body that builds and sends one report mail over SMTP. create copies the mailer,
 * config and content into a fresh job, and invoke runs it at once with Unit. The session comes
 * from MailHelper.createSession and the HTML body from MailHelper.buildReportHtml. Any exception
 * while building or sending is caught and returned as a string.
 */
package app.email;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import app.layout.MailHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReportSendJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EmailConfig config;
    public final ReportContent content;
    public final MailHelper mailer;

    public ReportSendJob(MailHelper mailer, EmailConfig config, ReportContent content, Continuation completion) {
        super(2, completion);
        this.mailer = mailer;
        this.config = config;
        this.content = content;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs create and then invokeSuspend directly, with no suspension point between them.
        return ((ReportSendJob) this.create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ReportSendJob(this.mailer, this.config, this.content, completion);
    }

    // Sends the report mail; returns null on success or the error message.
    @Override
    public final Object invokeSuspend(Object result) {
        ReportContent content = this.content;
        EmailConfig config = this.config;
        MailHelper mailer = this.mailer;
        // Rethrows if the job was resumed with a failure, before any mail work starts.
        kotlin.ResultKt.throwOnFailure(result);
        String error = null;

        try {
            Session session = MailHelper.createSession(mailer, config);
            // One formatter, fixed to Locale.CHINA and minute precision, dates the subject and is
            // also passed into the HTML builder.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String subject = "\uD83D\uDC15 狗狗在家 - 行为报告 " + sdf.format(new Date(content.periodStart));
            String html = MailHelper.buildReportHtml(mailer, content, sdf);
            MimeMessage message = new MimeMessage(session);
            // The sender's display name and the subject are encoded as UTF-8, so non-ASCII text
            // survives in the headers.
            message.setFrom(new InternetAddress(config.senderEmail, "狗狗在家", "UTF-8"));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(config.recipientEmail));
            message.setSubject(subject, "UTF-8");
            message.setContent(html, "text/html; charset=UTF-8");
            Transport.send((Message) message);
            error = null;
        } catch (Exception exc) {
            String message = exc.getMessage();
            // An exception without a message still yields a non-null error through a fixed
            // fallback text, so a null result only means Transport.send returned.
            if (message == null) {
                message = "邮件发送失败";
            }
            error = message;
        }

        return error;
    }
}
