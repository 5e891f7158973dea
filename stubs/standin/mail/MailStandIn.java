// Stand-in for the mail server of password recovery (jobs.md H10, by.b.a.a.MailSender: SMTP over SSL with a login):
// SubEthaSMTP's Wiser in-process, on GreenMail's test certificate, taking the program's mail account; its received
// messages (getMessages) are the result.
package standin.mail;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;

import java.net.InetAddress;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;

public class MailStandIn {

    public static Wiser start(int port) {
        Wiser mail = Wiser.create(SMTPServer.port(port).bindAddress(InetAddress.getLoopbackAddress())
                .serverSocketFactory(new DummySSLServerSocketFactory())
                .requireAuth()
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
                    if (!user.equals("mailer@example.com") || !password.equals("YOUR_MAIL_PASSWORD")) {
                        throw new LoginFailedException();
                    }
                })));
        mail.start();
        return mail;
    }
}
