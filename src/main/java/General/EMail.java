/*
 * Sends plain-text mail over SMTP with JavaMail. The constructors turn the host, port, sender,
 * user and security choices into session properties and an optional authenticator. post then
 * builds a message on a Session made from them, fills in the sender, recipients, CC and subject,
 * and sends it. The message is cached between posts and dropped whenever the properties or the
 * authenticator change, so the next post builds a new Session.
 */
package General;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EMail {

    /**
     * The implicit-SSL SMTP port; ssl.enable is always set for it below.
     */
    private static final int DEFAULT_SMTP_PORT = 465;
    /**
     * Session settings, handed to the Session built in post.
     */
    private Properties props = new Properties();
    /**
     * Cached message reused by post; null means the next post builds it again with a new Session.
     */
    private Message msg;
    private Authenticator authenticator;
    private InternetAddress[] addressCCTo;
    private boolean debug;
    private String from = "";

    /**
     * Constructors without a port use 465, and those without a password get no authenticator, so
     * mail.smtp.auth is false.
     */
    public EMail(String hostSMTPAddress, boolean startTLS) {
        this(hostSMTPAddress, "", startTLS);
    }

    public EMail(String hostSMTPAddress, String from, boolean startTLS) {
        this(hostSMTPAddress, from, (String) null, startTLS);
    }

    public EMail(String hostSMTPAddress, String from, String user, boolean startTLS) {
        this(hostSMTPAddress, from, user, (String) null, startTLS);
    }

    public EMail(String hostSMTPAddress, String from, String user, String password, boolean startTLS) {
        // An authenticator is made only when both user and password are non-null.
        this(hostSMTPAddress, DEFAULT_SMTP_PORT, from, user, getDefaultAuthenticator(user, password), startTLS);
    }

    public EMail(String hostSMTPAddress, int portNumber, String from, String user, String password, boolean startTLS) {
        this(hostSMTPAddress, portNumber, from, user, getDefaultAuthenticator(user, password), startTLS);
    }

    public EMail(String hostSMTPAddress, String from, String user, Authenticator authenticator) {
        // Constructors that take an authenticator but no flag use startTLS false, which turns on
        // implicit SSL.
        this(hostSMTPAddress, DEFAULT_SMTP_PORT, from, user, authenticator, false);
    }

    public EMail(String hostSMTPAddress, int portNumber, String from, String user, Authenticator authenticator) {
        this(hostSMTPAddress, portNumber, from, user, authenticator, false);
    }

    public EMail(String hostSMTPAddress, String from, String user, Authenticator authenticator, boolean startTLS) {
        this(hostSMTPAddress, DEFAULT_SMTP_PORT, from, user, authenticator, startTLS);
    }

    public EMail(String hostSMTPAddress, int port, String from, String user, Authenticator authenticator, boolean startTLS) {
        props.put("mail.smtp.host", hostSMTPAddress);
        props.put("mail.smtp.port", "" + port);
        if (user != null) {
            props.put("mail.smtp.user", user);
        }
        // SSL is on for the implicit-SSL port, or whenever STARTTLS is not requested.
        props.put("mail.smtp.ssl.enable", "" + (!startTLS || port == DEFAULT_SMTP_PORT));
        // STARTTLS is both enabled and required when asked for. Example: port 587 with startTLS
        // true gives SSL off and STARTTLS on, port 465 with startTLS true gives both on, and any
        // port with startTLS false gives SSL on.
        props.put("mail.smtp.starttls.enable", "" + startTLS);
        props.put("mail.smtp.starttls.required", "" + startTLS);
        this.authenticator = authenticator;
        // Authentication is requested only when an authenticator is present.
        props.put("mail.smtp.auth", "" + (authenticator != null));

        if (user != null) {
            props.put("mail.user", user);
        }

        setFrom(from);

    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
        props.put("mail.smtp.auth", "" + (authenticator != null));
        // Dropping the message makes the next post create a Session with the new authenticator.
        msg = null; // to be rebuilded
    }

    public void setDebugEnabled(boolean flag) {
        // Rebuilding only on an actual change keeps the cached message otherwise.
        if (flag != debug) {
            debug = flag;
            props.put("mail.smtp.debug", "" + debug);
            msg = null;// to be rebuilded
        }
    }

    private static Authenticator getDefaultAuthenticator(String user, String password) {
        if (user != null && password != null) {
            return new PresetLoginAuthenticator(user, password);
        }

        return null;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setCC(String cc) {
        setCC(new String[]{cc});
    }

    public void setCC(String[] cc) {
        InternetAddress[] prevCC = addressCCTo;
        try {
            // A malformed address shows an error and restores the previous CC list instead of
            // throwing; a null array clears CC.
            addressCCTo = convertToInternetAddresses(cc);
        } catch (AddressException e) {
            Util.showError(e.toString());
            addressCCTo = prevCC;
        }
    }

    public void clearCC() {
        addressCCTo = null;
    }

    public void post(String message, String recipient, String subject) throws MessagingException {
        post(message, new String[]{recipient}, subject);
    }

    public void post(String message, String[] recipients, String subject) throws MessagingException {
        post(message, recipients, subject, from);
    }

    public void post(String message, String recipient, String subject, String from) throws MessagingException {
        post(message, new String[]{recipient}, subject, from);
    }

    public void post(String message, String[] recipients, String subject, String from) throws MessagingException {
        // Create the message with a new Session when needed

        if (msg == null) {
            // Sender, recipients, CC, subject and content are set on every post, so reusing the
            // message carries no earlier values over.
            msg = new MimeMessage(Session.getInstance(props, authenticator));
        }

        // Set message attributes
        msg.setFrom(new InternetAddress(from));
        msg.setRecipients(Message.RecipientType.TO, convertToInternetAddresses(recipients));

        // An empty or cleared CC list removes the CC recipients from the reused message.
        if (addressCCTo != null && addressCCTo.length != 0) {
            msg.setRecipients(Message.RecipientType.CC, addressCCTo);
        } else {
            msg.setRecipients(Message.RecipientType.CC, null);
        }

        msg.setSubject(subject);

        // Set message content and send
        msg.setContent(message, "text/plain");
        // Send failures reach the caller as MessagingException.
        Transport.send(msg);
    }

    private InternetAddress[] convertToInternetAddresses(String[] cc) throws AddressException {

        // Null input gives null, which setCC stores as no CC.
        if (cc == null) {
            return null;
        }

        InternetAddress[] iaCC = new InternetAddress[cc.length];

        for (int i = 0; i < cc.length; i++) {
            // Each entry is parsed on its own; the first malformed one throws AddressException and
            // nothing is returned.
            iaCC[i] = new InternetAddress(cc[i]);
        }

        return iaCC;
    }
}
