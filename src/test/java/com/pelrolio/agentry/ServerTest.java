/*
 * Tests Server's session factories, its deprecated overloads that throw
 * UnsupportedOperationException, and how the User-based login calls map onto the deprecated
 * String-based ones. EnumServer overrides the String login methods to return whatever
 * LoginEnumeration a test has stored in _answer. Each test can then walk every enum value and
 * check which exception, if any, the newer method throws. Its loginBlocked records the user and
 * writes to the error buffer, so a test can see whether that variant was reached.
 */
package com.pelrolio.agentry;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.Server.LoginEnumeration;
import com.pelrolio.agentry.Server.LoginFailureReason;
import com.pelrolio.agentry.test.TestSessionData;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The server's session factories, the login chain and the user callbacks.
 */
class ServerTest {

    /** A back end that answers every deprecated login call with a chosen value. */
    static class EnumServer extends Server {
        /**
         * Returned by each overridden deprecated login call; a test sets it before calling.
         */
        LoginEnumeration _answer;
        /**
         * Set only when the String variant of loginBlocked is reached; otherwise it stays null.
         */
        String _blockedUser;

        @Override
        public LoginEnumeration login(String user, String password, SessionData sessionData) {
            return _answer;
        }

        @Override
        public LoginEnumeration loginPreviousUser(String user, String password, SessionData sessionData) {
            return _answer;
        }

        @Override
        public LoginEnumeration loginFailed(String user, StringBuffer errorBuf) {
            return _answer;
        }

        @Override
        public LoginEnumeration loginBlocked(String user, StringBuffer errorBuf) {
            _blockedUser = user;
            errorBuf.append("blocked ").append(user);
            // Answers blocked every time, whatever _answer holds.
            return LoginEnumeration.Login_InvalidBlocked;
        }
    }

    /**
     * One shared SessionData, so the identity checks below can use assertSame.
     */
    private final TestSessionData _sessionData = new TestSessionData();

    @Test
    void sessionFactoriesWireServerDataAndUser() {
        Server server = new Server();
        User user = server.createUser("alice");
        assertEquals("alice", user.getName());

        // The five factories that take a user; kinds holds, in the same order, the exact class
        // each one must return.
        Session[] withUser = {
            server.createFetchSession("f", _sessionData, user),
            server.createPushUserSession("pu", _sessionData, user),
            server.createTransactionSession("t", _sessionData, user),
            server.createComplexTableSession("c", _sessionData, user),
            server.createDataTableSession("d", _sessionData, user) };
        Class<?>[] kinds = { FetchSession.class, PushUserSession.class, TransactionSession.class,
            ComplexTableSession.class, DataTableSession.class };
        for (int i = 0; i < withUser.length; i++) {
            // Comparing getClass with assertSame requires the exact class, so a subclass would
            // fail.
            assertSame(kinds[i], withUser[i].getClass());
            assertSame(server, withUser[i].getServer());
            assertSame(_sessionData, withUser[i].getSessionData());
            assertSame(user, withUser[i].getUser());
        }

        // Push and service-event sessions are made without a user, and their getUser is null.
        PushSession push = server.createPushSession("p", _sessionData);
        ServiceEventSession event = server.createServiceEventSession("s", _sessionData);
        assertEquals("p", push.getName());
        assertSame(server, push.getServer());
        assertNull(push.getUser());
        assertSame(server, event.getServer());
        assertSame(_sessionData, event.getSessionData());
        assertNull(event.getUser());
    }

    @Test
    void deprecatedOverloadsRefuse() {
        Server server = new Server();
        User user = new User("alice");
        // Each overload that also takes a Server throws, and so do createUser with an extra int
        // and the two User time methods.
        assertThrows(UnsupportedOperationException.class, () -> server.createFetchSession("f", server, _sessionData, user));
        assertThrows(UnsupportedOperationException.class, () -> server.createPushSession("p", server, _sessionData));
        assertThrows(UnsupportedOperationException.class, () -> server.createPushUserSession("p", server, _sessionData, user));
        assertThrows(UnsupportedOperationException.class, () -> server.createServiceEventSession("s", server, _sessionData));
        assertThrows(UnsupportedOperationException.class, () -> server.createTransactionSession("t", server, _sessionData, user));
        assertThrows(UnsupportedOperationException.class, () -> server.createUser("alice", 0));
        assertThrows(UnsupportedOperationException.class, () -> user.backendTimeAndDate());
        assertThrows(UnsupportedOperationException.class, () -> user.getTimeZone(new StringBuffer()));
    }

    @Test
    void defaultLoginIsSkipped() {
        Server server = new Server();
        User user = server.createUser("alice");
        // The base Server skips both logins by throwing LoginSkippedException.
        assertThrows(LoginSkippedException.class, () -> server.login(user, "pw", _sessionData));
        assertThrows(LoginSkippedException.class, () -> server.loginPreviousUser(user, "pw", _sessionData));
    }

    @Test
    void deprecatedLoginResultsMapToExceptions() throws Exception {
        // The exception each deprecated answer must turn into; an answer missing from this map
        // must let both login calls return normally.
        Map<LoginEnumeration, Class<? extends LoginException>> expected = new EnumMap<>(LoginEnumeration.class);
        expected.put(LoginEnumeration.Login_Invalid, PasswordInvalidException.class);
        expected.put(LoginEnumeration.Login_InvalidBlocked, LoginBlockedException.class);
        expected.put(LoginEnumeration.Login_Pass, LoginSkippedException.class);
        expected.put(LoginEnumeration.Login_ValidPasswordExpired, PasswordExpiredException.class);
        expected.put(LoginEnumeration.Login_ValidPasswordExpiredNoChange, PasswordExpiredCannotChangeException.class);
        expected.put(LoginEnumeration.Login_ValidPasswordWarning, PasswordWarningException.class);
        expected.put(LoginEnumeration.Login_ValidPasswordWarningNoChange, PasswordWarningCannotChangeException.class);

        EnumServer server = new EnumServer();
        User user = new User("alice");
        for (LoginEnumeration answer : LoginEnumeration.values()) {
            server._answer = answer;
            Class<? extends LoginException> type = expected.get(answer);
            // No entry, so both calls have to complete; any exception fails the test.
            if (type == null) {
                server.login(user, "pw", _sessionData);
                server.loginPreviousUser(user, "pw", _sessionData);
            } else {
                // assertSame on the class requires the exact exception type, and the answer's name
                // is the failure message.
                assertSame(type, assertThrows(LoginException.class, () -> server.login(user, "pw", _sessionData)).getClass(), answer.name());
                assertSame(type, assertThrows(LoginException.class, () -> server.loginPreviousUser(user, "pw", _sessionData)).getClass(), answer.name());
            }
        }
    }

    @Test
    void loginFailedBlocksOnlyForInvalidBlocked() throws Exception {
        EnumServer server = new EnumServer();
        User user = new User("alice");
        for (LoginEnumeration answer : LoginEnumeration.values()) {
            server._answer = answer;
            // Only Login_InvalidBlocked from the deprecated loginFailed makes the User-based
            // loginFailed throw LoginBlockedException; every other answer returns normally.
            if (answer == LoginEnumeration.Login_InvalidBlocked)
                assertThrows(LoginBlockedException.class, () -> server.loginFailed(user, "alice", LoginFailureReason.PasswordInvalid, new StringBuffer(), _sessionData));
            else
                server.loginFailed(user, "alice", LoginFailureReason.PasswordInvalid, new StringBuffer(), _sessionData);
        }
    }

    @Test
    void loginBlockedReachesTheStringVariantOnlyForAUser() {
        EnumServer server = new EnumServer();
        StringBuffer error = new StringBuffer();
        // With a null user the String variant is never called, so _blockedUser stays null and the
        // buffer stays empty.
        server.loginBlocked(null, "bob", error, _sessionData);
        assertNull(server._blockedUser);
        assertEquals("", error.toString());

        // With a user the String variant is reached with the name alice, and its text ends up in
        // the same buffer passed to the newer method.
        server.loginBlocked(new User("alice"), "alice", error, _sessionData);
        assertEquals("alice", server._blockedUser);
        assertEquals("blocked alice", error.toString());
    }

    @Test
    void userDefaultsRefuseRevalidationAndLeavePasswordChangeUnhandled() {
        User user = new User("alice");
        // A plain User refuses revalidation with PasswordInvalidException and reports a password
        // change as not handled.
        assertThrows(PasswordInvalidException.class, () -> user.revalidate("pw"));
        assertEquals(User.ChangePasswordResult.ChangePassword_NotHandled, user.changePassword("old", "new"));
    }
}
