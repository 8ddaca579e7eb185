package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;
import com.pelrolio.agentry.utility.java_logging.UserLogger;

import java.util.GregorianCalendar;

/**
 * The base class for a user of the Agentry server. It provides default
 * implementations of the user callbacks (login, logout, password change and
 * revalidation) that derived classes may override.
 */

public class User extends AgentryJavaBackEndManagedObject
{

  /**
   * The return result for a password change.
   */
  
  public enum ChangePasswordResult
  {
    /**
     * The password change failed.
     */
    ChangePassword_Failure(0),

    /**
     * The password was successfully changed
     */

    ChangePassword_Success(1),

    /**
     * The password change is blocked.
     */

    ChangePassword_Blocked(2),

    /**
     * The password change is not handled; this is the default result.
     */
    ChangePassword_NotHandled(3);

    /**
     * The numeric code of the result, kept apart from the ordinal so the constant order can change
     * without changing the codes.
     */
    private int _value;

    private ChangePasswordResult(int val)
    {
      _value = val;
    }

    int getValue()
    {
      return _value;
    }
  };

  /**
   * Sends a logging message at the fine level through the user logger, if
   * one is available.
   *
   * @param userMsg
   *          the string to print out
   */

  public final void debug(String userMsg)
  {
    // Looks the logger up on every call; when none exists for this user the message is dropped
    // silently.
    UserLogger l = UserLogger.getUserLogger("com.pelrolio.agentry.User", this);
    if(l != null)
      l.fine(userMsg);
  }

  /**
   * Creates a user with the given name.
   *
   * @param userName
   *          the name of the user
   */

  public User(String userName)
  {
    _name = userName;

  }

  /**
   * Called at the beginning of a password change.
   *
   */

  public void beginChangePassword()
  {
  }

  /**
   * Called at the end of a password change.
   */

  public void endChangePassword()
  {
  }

  /**
   * Called when the password change session is aborted.
   */

  public void changePasswordSessionAborted()
  {
  }

  /**
   * Called to change the user's password.
   *
   * @param oldPasswordString
   *          the old password
   * @param newPasswordString
   *          the new password
   * @return an enumeration which indicates what is to be done to proceed;
   *         ChangePassword_NotHandled by default.
   */

  public ChangePasswordResult changePassword(String oldPasswordString, String newPasswordString)
  {
    // NotHandled rather than Failure, so a subclass that does not override this reports that it
    // took no action.
    return ChangePasswordResult.ChangePassword_NotHandled;
  }

  /**
   * Called with information on what went wrong when a password change failed.
   *
   * @param failStr
   *          a StringBuffer with the failure string
   */

  public void changePasswordFailed(StringBuffer failStr)
  {
  }

  /**
   * Password revalidation. By default every revalidation is rejected as an
   * invalid login; override this to perform the check.
   *
   * @param tablePW
   *          the password to check
   * @throws LoginException
   */

  public void revalidate(String tablePW) throws LoginException
  {
      // Always throws, so a user class must override this for any revalidation to succeed.
      Server.LoginEnumeration.Login_Invalid.throwException();
  }

  /**
   * Called when the user has logged in again.
   */

  public void reLoggedIn()
  {
  }

  /**
   * Called when the user has logged out.
   */

  public void loggedOut()
  {
  }

  /**
   * Called when the user has logged in.
   */

  public void loggedIn()
  {
  }

  /**
   * Provides a way to notify the application when the login has timed out.
   */

  public void timedOut()
  {
  }

  // ---------------------------------------------------------------------------

  /**
   * A NOOP by default, it can be overridden by the derived class if something
   * needs to happen in response to an update.
   *
   * @param dummy
   */

  public void update(GregorianCalendar dummy)
  {
  }

  /**
   * Final and always throwing, so a subclass cannot bring the old behaviour back by overriding it.
   */
  @Deprecated
  public final GregorianCalendar backendTimeAndDate()
  {
    throw new UnsupportedOperationException("Agentry tried to call the deprecated User.backendTimeAndDate method!");    
  }

  /**
   * Obtains the system connection time. By default this is the current time.
   *
   * @return the system connection time
   * @throws AgentryException
   */

  public GregorianCalendar getSystemConnectionTime() throws AgentryException
  {
    // A new calendar in the default zone and locale, holding the current time.
    return new GregorianCalendar();
  }

  /**
   * <b>Note:</b> this method is no longer supported and always throws an
   * UnsupportedOperationException.
   *
   * @param dummy
   */
  @Deprecated
  public final void getTimeZone(StringBuffer dummy)
  {
    throw new UnsupportedOperationException("The Agentry Server has called the deprecated User.getTimeZone() method!");
  }

  public String getName()
  {
    return _name;
  }

  
  /**
   * Set only by the constructor here; subclasses may still assign it directly.
   */
  protected String _name;
}
