package com.nokia.em.bts.rp.master.connection;

/**
 * An exchange of messages with the BTS, known by its id.
 */
public class Scenario {

    private final int id;
    private final boolean flag;

    public Scenario(int id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }
}
