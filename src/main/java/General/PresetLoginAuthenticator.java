package General;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Answers the mail server's login request with the user name and password given at creation.
 */
public class PresetLoginAuthenticator extends Authenticator {
    private final String user;
    private final String password;

    public PresetLoginAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A new PasswordAuthentication on every request, always with the credentials fixed at
        // construction.
        return new PasswordAuthentication(user, password);
    }
}
