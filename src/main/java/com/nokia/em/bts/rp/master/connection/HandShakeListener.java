package com.nokia.em.bts.rp.master.connection;

/**
 * Told what the handshake of a connection brought.
 */
public interface HandShakeListener {

    void onStateChanged(int state);

    void onIdsChanged(int btsId, int appId);

    void onTimesChanged(int timeStamp, int instanceId);

    void onInfo(String info);
}
