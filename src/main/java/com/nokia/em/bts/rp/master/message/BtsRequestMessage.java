package com.nokia.em.bts.rp.master.message;

/**
 * Asks the BTS for its alarms on a scenario.
 */
public class BtsRequestMessage extends Message {

    public BtsRequestMessage(int id, MessageOptions options) {
        super(id, options);
    }

    @Override
    public String describe() {
        return getClass().getSimpleName() + " " + getId() + " " + getOptions();
    }
}
