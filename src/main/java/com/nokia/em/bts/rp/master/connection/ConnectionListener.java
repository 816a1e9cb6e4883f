package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.Message;

/**
 * Told of each notification the BTS sends.
 */
public interface ConnectionListener {

    void btsNotificationReceived(Message message);
}
