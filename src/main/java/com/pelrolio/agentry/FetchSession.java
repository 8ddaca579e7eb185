package com.pelrolio.agentry;

/**
 * Optional class used to communicate with the device for a single fetch.
 * All notification methods do nothing by default.
 */
public class FetchSession extends Session {

    /**
     * Fetch sessions always carry a user, so debug output goes through the user.
     */
    public FetchSession(String name, Server server, SessionData sessionData, User user) {
        super(name, server, sessionData, user);
    }

    /**
     * Optional notification that fetch objects are about to be read.
     *  
     */
    public void beginFetchObjectRead() {
    }

    /**
     * Optional notification that fetch objects have been read.
     *  
     */
    public void endFetchObjectRead() {
    }

    /**
     * Optional notification that the client exchange is starting.
     *  
     */
    public void beginClientExchange() {
    }

    /**
     * Optional notification that the client exchange has ended.
     *  
     */
    public void endClientExchange() {
    }

    /**
     * Optional notification that the server exchange is starting.
     *  
     */
    public void beginServerExchange() {
    }

    /**
     * Optional notification that the server exchange has ended.
     *  
     */
    public void endServerExchange() {
    }

    /**
     * Optional notification that fetch objects are about to be removed.
     *  
     */
    public void beginFetchRemoval() {
    }

    /**
     * Optional notification that fetch objects have been removed.
     *  
     */
    public void endFetchRemoval() {
    }
}
