package com.nokia.em.bts.rp.master.connection;

/**
 * Makes the messages of a connection; given to BtsConnection.addMessageFactory.
 */
public interface MessageFactory {
}
