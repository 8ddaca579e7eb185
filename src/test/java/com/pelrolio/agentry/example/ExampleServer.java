package com.pelrolio.agentry.example;

import com.pelrolio.agentry.PasswordInvalidException;
import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.User;

/**
 * Example back end: a user logs in with the password kept protected in the session data.
 */
public class ExampleServer extends Server {

    @Override
    public void startup() {
        // Only logs where the configuration file was found; startup does nothing else.
        debug("configuration file " + findConfigurationFile("run.properties"));
    }

    @Override
    public void login(User user, String password, SessionData sessionData) throws PasswordInvalidException {
        // The decrypted protectedPassword must match exactly; a mismatch throws with the user's
        // name in the message.
        if (!decryptPassword(sessionData.getString("protectedPassword")).equals(password))
            throw new PasswordInvalidException("Wrong password for " + user.getName());
        user.debug("logged in");
    }
}
