/*
 * A coroutine body that sends a fixed test mail to the configured recipient. It exercises the
 * whole path from session to delivery for one EmailConfig. Like ReportSendJob, create copies the
 * mailer and config into a new job, and invoke runs it straight through with Unit. The body is
 * static HTML plus the current send time. Any exception from session setup, address parsing or
 * sending becomes the returned error string, and null means the send completed.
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
import kotlin.text.StringsKt;

public final class TestSendJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MailHelper mailer;
    public final EmailConfig config;

    public TestSendJob(MailHelper mailer, EmailConfig config, Continuation completion) {
        super(2, completion);
        this.mailer = mailer;
        this.config = config;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TestSendJob) this.create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new TestSendJob(this.mailer, this.config, completion);
    }

    // Sends a test mail; returns null on success or the error message.
    @Override
    public final Object invokeSuspend(Object result) {
        EmailConfig config = this.config;
        // Rethrows a failure passed in on resumption before any mail work begins.
        kotlin.ResultKt.throwOnFailure(result);
        String error = null;

        try {
            Session session = MailHelper.createSession(this.mailer, config);
            // trimIndent strips the shared leading indentation and the blank first and last lines
            // of the literal. The timestamp is formatted to the second with Locale.CHINA at the
            // moment the body is built.
            String html = StringsKt.trimIndent("\n            <html><body style=\"font-family:sans-serif;background:#0A0A0F;color:#F8F8FC;padding:20px;\">\n            <div style=\"max-width:500px;margin:0 auto;background:#12121A;border-radius:16px;padding:24px;border:1px solid #222230;\">\n            <h1 style=\"color:#8B5CF6;font-size:22px;margin:0 0 16px 0;\">\uD83D\uDC15 狗狗在家</h1>\n            <p style=\"color:#B0B0C0;font-size:14px;\">这是一封测试邮件 \uD83E\uDDEA</p>\n            <p style=\"color:#B0B0C0;font-size:14px;\">如果您收到此邮件，说明邮箱配置正确 ✅</p>\n            <hr style=\"border:0;border-top:1px solid #222230;margin:16px 0;\">\n            <p style=\"color:#707088;font-size:12px;\">发送时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + "</p>\n            <p style=\"color:#707088;font-size:12px;\">来自：狗狗在家 v1.0</p>\n            </div>\n            </body></html>\n            ");
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(config.senderEmail, "狗狗在家", "UTF-8"));
            // InternetAddress throws on a malformed recipient address. That exception lands in the
            // catch below and is returned as the error string.
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(config.recipientEmail));
            message.setSubject("\uD83D\uDC15 狗狗在家 - 测试邮件", "UTF-8");
            message.setContent(html, "text/html; charset=UTF-8");
            // The static Transport.send connects through the session, sends, and closes the
            // connection. It blocks until the transfer succeeds or throws.
            Transport.send((Message) message);
            error = null;
        } catch (Exception exc) {
            String message = exc.getMessage();
            // A fixed fallback text covers exceptions that carry no message, so failure never
            // returns null.
            if (message == null) {
                message = "测试邮件发送失败";
            }
            error = message;
        }

        return error;
    }
}
