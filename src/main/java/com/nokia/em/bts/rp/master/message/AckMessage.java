package com.nokia.em.bts.rp.master.message;

/**
 * The BTS acknowledges a request.
 */
public class AckMessage extends BaseMessage {

    public AckMessage(int id) {
        super(id);
    }
}
