package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;

import java.io.File;
import java.util.logging.Logger;

/**
 * The root object from which the Agentry Server creates sessions and users,
 * and performs logins.
 * 
 */
public class Server extends AgentryJavaBackEndManagedObject {

    /**
     * @deprecated Throw one of the LoginException subclasses instead.
     */
    @Deprecated
    public enum LoginEnumeration {
        /**
         * Each constant holds one shared exception instance created once, so every throw reuses
         * the same object and stack trace.
         */
        Login_Invalid(new PasswordInvalidException()), // User didn't supply the
                                                    // correct password.
        Login_InvalidBlocked(new LoginBlockedException()), // Login
                                                        // will be blocked
        Login_Pass(new LoginSkippedException()), // Login is skipped
                                                    // by this backend.
        Login_Valid(null), // User information is correct.
        Login_ValidPasswordExpired(new PasswordExpiredException()), // Valid
                                                                    // user,
                                                                    // password
                                                                    // expired
        Login_ValidPasswordExpiredNoChange(new PasswordExpiredCannotChangeException()), // Valid
                                                                                        // user,
                                                                                        // password
                                                                                        // expired,
                                                                                        // passwords
                                                                                        // cannot
                                                                                        // be
                                                                                        // changed
        Login_ValidPasswordWarning(new PasswordWarningException()), // Valid
                                                                    // user,
                                                                    // password
                                                                    // about to
                                                                    // expire
        Login_ValidPasswordWarningNoChange(new PasswordWarningCannotChangeException()); // Valid
                                                                                        // user,
                                                                                        // password
                                                                                        // about
                                                                                        // to
                                                                                        // expire,
                                                                                        // passwords
                                                                                        // cannot
                                                                                        // be
                                                                                        // changed

        private LoginException _exception;

        LoginEnumeration(LoginException exception) {
            _exception = exception;
        }

        /**
         * Throws the stored exception, or returns normally for a valid login.
         */
        public void throwException() throws LoginException {
            if (_exception != null)
                throw _exception;
        }
    }
    
    /**
     * The failure reason for a login attempt.
     * See:
     * {@link Server#loginFailed(User, String, com.pelrolio.agentry.Server.LoginFailureReason, StringBuffer, SessionData)}
     */
    public enum LoginFailureReason {
        PasswordInvalid,
        
        NoBackEndsAuthenticated,
        
        PasswordExpiredCannotChange,
    }

    /**
     * Kept as a no-op; debug output now goes through the FINE-level logger.
     */
    @Deprecated
    final void setDebugEnabled(boolean enabled) {
    }

    // The first Server created becomes the singleton.
    public Server() {
        // Locking on the class keeps two concurrent constructors from both claiming the singleton.
        synchronized (Server.class) {
            if (_singleton == null)
                _singleton = this;
        }
    }

    /**
     * Get the Server singleton.
     * 
     * @return the Server instance.
     */
    public static Server getInstance() {
        // Reads the volatile field without locking; it is written once and never cleared.
        if (_singleton == null)
            throw new IllegalStateException("The server has not been created yet");
        return _singleton;
    }

    /**
     * @deprecated Use the createFetchSession method that does not take a Server parameter.
     * @param fetchName
     * @param server
     * @param sessionData
     * @param user
     * @return
     */
    @Deprecated
    public final FetchSession createFetchSession(String fetchName, Server server, SessionData sessionData, User user) {
    	// These deprecated overloads are final and always throw, so no subclass can keep relying
    	// on them.
    	throw new UnsupportedOperationException("Agentry tried to call the deprecated createFetchSession(String,Server,SessionData,User) method!");
    }

    /**
     * @deprecated Use the createPushSession method that does not take a Server parameter.
     * @param pushName
     * @param server
     * @param sessionData
     * @return
     */
    @Deprecated
    public final FetchSession createPushSession(String pushName, Server server, SessionData sessionData) {
    	throw new UnsupportedOperationException("Agentry tried to call the deprecated createPushSession(String,Server,SessionData) method!");
    }
    
    /**
     * @deprecated Use the createPushUserSession method that does not take a Server parameter.
     * @param pushName
     * @param server
     * @param sessionData
     * @param user
     * @return
     */
    @Deprecated
    public final FetchSession createPushUserSession(String pushName, Server server, SessionData sessionData, User user) {
    	throw new UnsupportedOperationException("Agentry tried to call the deprecated createPushuserSession(String,Server,SessionData,User) method!");
    }
    
    /**
     * Create a service event session.
     * 
     * @param serviceEventName
     * 							Name of session
     * @param server
     * 							Server
     * @param sessionData
     * 							Session data
     * @return
     * 			Service event session
     * @deprecated Please call the method without the extra Server parameter.
     */
    @Deprecated
    public final ServiceEventSession createServiceEventSession(String serviceEventName, Server server, SessionData sessionData) {
    	throw new UnsupportedOperationException("Agentry tried to call the deprecated createServiceEventSession(String,Server,SessionData) method!");
    }

    /**
     * @deprecated Use the createTransactionSession method that does not take a server parameter.
     * @param transactionName
     * @param server
     * @param sessionData
     * @param user
     * @return
     */
    @Deprecated
    public final FetchSession createTransactionSession(String transactionName, Server server, SessionData sessionData, User user) {
    	throw new UnsupportedOperationException("Agentry tried to call the deprecated createTransactionSession(String,Server,SessionData,User) method!");
    }

    /**
     * Factory for creating a fetch session.
     * 
     * @param fetchName
     * @param sessionData
     * @param user
     * @return
     */
    public FetchSession createFetchSession(String fetchName, SessionData sessionData, User user) {
        // The factories pass this server, so every session refers back to the server that created
        // it.
        return new FetchSession(fetchName, this, sessionData, user);
    }

    /**
     * Factory for creating a push session.
     * 
     * @param pushName
     * @param sessionData
     * @return
     */
    public PushSession createPushSession(String pushName, SessionData sessionData) {
        // Push sessions are built without a user.
        return new PushSession(pushName, this, sessionData);
    }
    
    /**
     * Factory function to create a push user session.
     * 
     * @param pushName
     * 					Name of session
     * @param sessionData
     * 					Session data
     * @param user
     * 					User
     * @return
     * 			A new push user session
     */
    public PushUserSession createPushUserSession(String pushName, SessionData sessionData, User user) {
        return new PushUserSession(pushName, this, sessionData, user);
    }
    
    /**
     * Create a transaction session.
     * 
     * @param transactionName
     * 							Name of session
     * @param sessionData
     * 							Session data
     * @param user
     * 							User
     * @return
     * 			Transaction session
     */
    public TransactionSession createTransactionSession(String transactionName, SessionData sessionData, User user) {
        return new TransactionSession(transactionName, this, sessionData, user);
    }
    
    /**
     * Create a service event session.
     * 
     * @param serviceEventName
     * 							Name of session
     * @param sessionData
     * 							Session data
     * @return
     * 			Service event session
     */
    public ServiceEventSession createServiceEventSession(String serviceEventName, SessionData sessionData) {
        // Service event sessions are built without a user.
        return new ServiceEventSession(serviceEventName, this, sessionData);
    }

    /**
     * Create a complex table session.
     * 
     * @param complexTableName
     * 							Name of session
     * @param sessionData
     * 							Session data
     * @param user
     * 							User
     * @return
     * 			Complex table session
     */
    public ComplexTableSession createComplexTableSession(String complexTableName, SessionData sessionData, User user) {
        return new ComplexTableSession(complexTableName, this, sessionData, user);
    }

    /**
     * Create a data table session.
     * 
     * @param dataTableName
     * 							Name of session
     * @param sessionData
     * 							Session data
     * @param user
     * 							User
     * @return
     * 			Data table session
     */
    public DataTableSession createDataTableSession(String dataTableName, SessionData sessionData, User user) {
        return new DataTableSession(dataTableName, this, sessionData, user);
    }

    /**
     * @deprecated As of Agentry 4.4.2, use {@link Server#createUser(String)} instead.
     * 
     * @param user
     * @param options
     * @return nothing
     */
    @Deprecated
    public final User createUser(String user, int options) {
        // Final and always throwing, so callers must move to createUser(String).
        throw new UnsupportedOperationException("This method was deprecated in Agentry 4.4.2!");
    }
    
    /**
     * Create a user.
     * 
     * @param userName
     * 					Name of user
     * @return
     * 			User
     */
    public User createUser(String userName) {
    	// Subclasses may override this to return their own User type.
    	return new User(userName);
    }

    /**
     * @deprecated Please override the login method that takes a User object as a parameter.
     * @param user
     * @param password
     * @param sessionData
     * @return
     */
    @Deprecated
    public LoginEnumeration login(String user, String password, SessionData sessionData) {
        // By default no login is done by this backend; the chain in login(User,...) turns this
        // into LoginSkippedException.
        return LoginEnumeration.Login_Pass;
    }

    /**
     * Logs the user in. By default this calls the deprecated String variant and
     * throws the matching LoginException.
     * 
     * @param user
     * @param password
     * @param sessionData
     */
    public void login(User user, String password, SessionData sessionData) throws LoginException {
        // Fails with NullPointerException when user is null, since the name is read first.
        LoginEnumeration status = login(user.getName(), password, sessionData);
        // Bridges the deprecated enum result into the exception-based contract; Login_Valid
        // returns normally.
        status.throwException();
    }
    
    /**
     * <p>Logs a previous user back in. By default this calls the deprecated String
     * variant and throws the matching LoginException.</p>
     * 
     * <p>Note: You can throw any of the LoginException derived exceptions:</p>
     * 
     * <ul>
     * <li>{@link PasswordExpiredException}</li>
     * <li>{@link PasswordExpiredCannotChangeException}</li>
     * <li>{@link PasswordInvalidException}</li>
     * <li>{@link PasswordWarningException}</li>
     * <li>{@link PasswordWarningCannotChangeException}</li>
     * </ul>
     * 
     * @param user
     * @param password
     * @param sessionData
     */
    public void loginPreviousUser(User user, String password, SessionData sessionData) throws LoginException {
        // As with login, a null user fails before the String variant is reached.
        LoginEnumeration status = loginPreviousUser(user.getName(), password, sessionData);
        status.throwException();
    }

    /**
     * @param user
     * @param password
     * @param sessionData
     * @return
     * @deprecated Please override the loginPreviousUser method with a User parameter
     * and throw a LoginException instead.
     */
    @Deprecated
    public LoginEnumeration loginPreviousUser(String user, String password, SessionData sessionData) {
        // Defaults to skipping, which becomes LoginSkippedException upstream.
        return LoginEnumeration.Login_Pass;
    }

    /**
     * @deprecated Please override the loginBlocked method with a User parameter
     * @param user
     * @param errorBuf
     * @return
     */
    @Deprecated
    public LoginEnumeration loginBlocked(String user, StringBuffer errorBuf) {
        // The return value is never used by the shown callers; only errorBuf edits have an effect.
        return LoginEnumeration.Login_InvalidBlocked;
    }

    /**
     * @deprecated Use the method taking a user id parameter instead
     * @param user
     * @param error
     */
    @Deprecated
    public void loginBlocked(User user, StringBuffer error, SessionData sessionData)
    {
        // Fails with NullPointerException for a null user; the four-argument overload guards
        // against that.
        loginBlocked(user.getName(), error);
    }

    /**
     * Called when the user is blocked.
     * 
     * @param user
     * @param userId
     * @param errorBuf
     *            mention about why the login is blocked.
     */
    public void loginBlocked(User user, String userId, StringBuffer errorBuf, SessionData sessionData) {
        // With no User object nothing happens; userId alone is not passed on.
        if (null != user)
            loginBlocked(user, errorBuf, sessionData);
    }

    /**
     * @deprecated Please override the loginFailed method with a User parameter
     * @param user
     * @param errorBuf
     * @return
     */
    @Deprecated
    public LoginEnumeration loginFailed(String user, StringBuffer errorBuf) {
        // Only Login_InvalidBlocked changes the outcome in loginFailed; this default does nothing
        // there.
        return LoginEnumeration.Login_Invalid;
    }

    /**
     * Called when a login failure has occurred. Throws a LoginBlockedException
     * if the deprecated String variant reports the login as blocked.
     * 
     * @param user
     * @param userId
     * @param loginFailureReason
     *            The reason why the login failed.
     * @param errorBuf
     * @param sessionData
     */
    public void loginFailed(User user, String userId, LoginFailureReason loginFailureReason, StringBuffer errorBuf, SessionData sessionData) throws LoginBlockedException {
		// The failure reason and session data are not used by the default behaviour.
		LoginEnumeration loginEnumeration = loginFailed(userId, errorBuf);
		
		// Any other enum result is treated as "not blocked" and returns normally.
		if (loginEnumeration == LoginEnumeration.Login_InvalidBlocked) {
			throw new LoginBlockedException();
		}
    }

    /**
     * Called when the server starts up. Does nothing by default.
     */
    public void startup() {
    }

    /**
     * Called when the server shuts down. Does nothing by default.
     */
    public void shutdown() {
    }

    /**
     * Finds a file in the Agentry Server's configuration directories.
     * 
     * @param fileName
     *            The name of the file to be searched for in the configuration
     *            directories.
     * @return The location of the file.
     */
    public File findConfigurationFile(String fileName) {
        // Begin and end bracket the native call; finally ensures end runs even if the lookup
        // throws.
        beginNativeMethodCall();
        try {
            return findConfigurationFile(fileName, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native File findConfigurationFile(String fileName, long nativeObjectReference);

    /**
     * Gets the time zone on the server.
     * 
     * @return a string specifying the time zone; empty by default.
     */
    public String getTimeZone() {
        // An empty string stands for "no zone given"; callers must not assume a parsable zone ID.
        return "";

    }

    /**
     * Write a debug message to the "com.pelrolio.agentry.Server" logger at FINE level.
     *  
     */
    public final void debug(String message) {
        // The logger is looked up on each call, so changes to its configuration apply at once.
        Logger l = Logger.getLogger("com.pelrolio.agentry.Server");
        if (l != null)
            l.fine(message);
    }

    private native String nativeDecryptPassword(String agentryEncryptedPassword, long nativeObjectReference);

    /**
     * Decrypt an Agentry-protected password.
     * 
     * @param agentryEncryptedPassword
     *            the encrypted password.
     * @return the plain-text password as a string.
     */
    public final String decryptPassword(String agentryEncryptedPassword) {
        try {
            // Begin is inside the try, so end runs even if begin itself fails;
            // findConfigurationFile calls begin before the try.
            beginNativeMethodCall();
            return nativeDecryptPassword(agentryEncryptedPassword, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    /**
     * Returns the implementation version of the API package.
     * 
     * @return Package#getImplementationVersion() of the 'com.pelrolio.agentry'
     *         package or the empty string if the package cannot be found.
     */
    public static final String getImplementationVersion() {
        Package ajapi = Package.getPackage("com.pelrolio.agentry");
        // Package.getPackage returns null when no class of the package has a package definition,
        // hence the empty-string fallback; the version itself may still be null.
        return ajapi != null ? ajapi.getImplementationVersion() : "";
    }

    /**
     * Returns the specification version of the API package.
     * 
     * @return Package#getSpecificationVersion() of the 'com.pelrolio.agentry'
     *         package or the empty string if the package cannot be found.
     */
    public static final String getSpecificationVersion() {
        Package ajapi = Package.getPackage("com.pelrolio.agentry");
        return ajapi != null ? ajapi.getSpecificationVersion() : "";
    }

    /**
     * Volatile so a reference set in one thread is seen by getInstance in another without locking.
     */
    private static volatile Server _singleton = null;
}
