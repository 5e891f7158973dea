/*
 * Sends SMTP mail through JavaMail and acts as its own Authenticator, so the session asks
 * getPasswordAuthentication for the stored credentials. The constructor fixes the session
 * settings. Host, port and socket factory default to SSL to smtp.gmail.com on 465 unless system
 * properties override them. addAttachment adds file parts to a multipart kept for the object's
 * lifetime, and send uses them, so attachments must be added before sending. Loading the class
 * registers JsseProvider.
 */
package by.b.a.a;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator
{

    static 
    {
        Security.addProvider(new JsseProvider());
    }
    private Multipart attachments;
    private String host;
    private String password;
    private Session session;
    private String user;

    public MailSender(String s, String s1)
    {
        host = System.getProperty("mail.smtp.host", "smtp.gmail.com");
        user = s;
        password = s1;
        Properties properties = new Properties();
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", host);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
        // Reads the same system property as the port above, so the two ports stay equal.
        properties.put("mail.smtp.socketFactory.port", System.getProperty("mail.smtp.port", "465"));
        properties.put("mail.smtp.socketFactory.class", System.getProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory"));
        // Does not fall back to a plain socket if the SSL socket factory fails.
        properties.put("mail.smtp.socketFactory.fallback", "false");
        properties.setProperty("mail.smtp.quitwait", "false");
        session = Session.getInstance(properties, this);
        attachments = new MimeMultipart();
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(user, password);
    }

    public synchronized void send(String s, String s1, String s2, String s3)
        throws MessagingException
    {
        MimeMessage message = new MimeMessage(session);
        // The arguments are subject, body, sender address and recipients. This text/plain data
        // handler replaces the content set by setText and holds the body as bytes in the default
        // charset.
        DataHandler datahandler = new DataHandler(new ByteArrayDataSource(s1.getBytes(), "text/plain"));
        message.setSender(new InternetAddress(s2));
        message.setSubject(s);
        message.setText(s1);
        message.setDataHandler(datahandler);
        // With attachments the message becomes multipart, with the file parts first and the body
        // text last.
        if(attachments.getCount() > 0)
        {
            MimeBodyPart mimebodypart = new MimeBodyPart();
            mimebodypart.setText(s1);
            attachments.addBodyPart(mimebodypart);
            message.setContent(attachments);
        }
        if(s3.indexOf(',') > 0)
        {
            message.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(s3));
        } else
        {
            javax.mail.Message.RecipientType recipienttype = javax.mail.Message.RecipientType.TO;
            InternetAddress internetaddress = new InternetAddress(s3);
            message.setRecipient(recipienttype, internetaddress);
        }
        Transport.send(message);
    }

    public void addAttachment(String s)
        throws MessagingException
    {
        MimeBodyPart mimebodypart = new MimeBodyPart();
        FileDataSource datasource = new FileDataSource(s);
        mimebodypart.setDataHandler(new DataHandler(datasource));
        mimebodypart.setFileName(s);
        attachments.addBodyPart(mimebodypart);
    }
}
