package com.nokia.em.bts.rp.master.message;

/**
 * The BTS could not do what a scenario asked.
 */
public class FailureMessage extends BaseMessage {

    public FailureMessage(int id) {
        super(id);
    }
}
