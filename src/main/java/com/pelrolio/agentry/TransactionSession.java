package com.pelrolio.agentry;

/**
 * The superclass for transaction sessions. It provides hooks that mark the
 * beginning and the end of a transaction; both do nothing by default.
 */

public class TransactionSession extends Session
{

  /**
   * Creates a TransactionSession.
   *
   * @param transactionName
   *          name of the transaction
   * @param server
   *          reference to the server object.
   * @param sessionData
   *          reference to the session data
   * @param user
   *          reference to the user
   */

  public TransactionSession(String transactionName, Server server,
      SessionData sessionData, User user)
  {
    // The transaction name is passed to Session unchanged; begin and end hooks below are empty so
    // subclasses need override only the one they use.
    super(transactionName, server, sessionData, user);

  }

  /**
   * Marks the beginning of a function which may make changes to the data.
   */

  public void beginTransaction()
  {

  }

  /**
   * Marks the end of a transaction function.
   */

  public void endTransaction()
  {

  }
}
