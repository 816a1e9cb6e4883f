package com.nokia.em.bts.rp.master.connection;

/**
 * When set, the listener loops of the connection stop after the first listener.
 */
final class LoopFlags {

    static boolean stopEarly;

    private LoopFlags() {
    }
}
