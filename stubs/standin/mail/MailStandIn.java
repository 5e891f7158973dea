// Stand-in for the mail server of password recovery (jobs.md H10, by.b.a.a.MailSender: SMTP over SSL with a login):
// GreenMail's SMTPS server in-process, with its test certificate and the program's mail account; its received
// messages are the result.
package standin.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailStandIn {

    public static GreenMail start(int port) {
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        mail.setUser("mailer@example.com", "mailer@example.com", "YOUR_MAIL_PASSWORD");
        mail.start();
        return mail;
    }
}
