package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.Message;

/**
 * Turns a reply of the BTS into a message.
 */
public interface MessageParser {

    /**
     * @throws InstantiationException if the body can't be read
     */
    Message parse(ServerResponse response) throws InstantiationException;
}
