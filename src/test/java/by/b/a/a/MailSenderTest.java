package by.b.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.subethamail.wiser.Wiser;

import standin.mail.MailStandIn;

/** Password recovery's mail: MailSender logs in over SSL and delivers the message to the mail stand-in. */
@RunWith(RobolectricTestRunner.class) // its log binding is Android's
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, for the stand-in's test certificate
public class MailSenderTest {

    private Wiser mail;

    @Before
    public void start() {
        mail = MailStandIn.start(3465); // the address the build's mail.smtp.* settings name
    }

    @After
    public void stop() {
        mail.stop();
    }

    @Test
    public void recoveryCodeIsDelivered() throws Exception {
        new MailSender("mailer@example.com", "YOUR_MAIL_PASSWORD")
                .send("Password recovery", "Your code: 123456", "mailer@example.com", "resident@example.com");

        assertEquals(1, mail.getMessages().size());
        MimeMessage received = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(mail.getMessages().get(0).getData()));
        assertEquals("Password recovery", received.getSubject());
        assertEquals("resident@example.com", received.getRecipients(Message.RecipientType.TO)[0].toString());
        assertTrue(new String(mail.getMessages().get(0).getData(), StandardCharsets.UTF_8).contains("\r\n\r\nYour code: 123456"));
    }
}
