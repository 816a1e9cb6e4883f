package com.nokia.em.bts.rp.master.connection;

/**
 * Told when the BTS connects and disconnects.
 */
public interface ConnectionInfoListener {

    void btsConnected();

    void btsDisconnected();
}
