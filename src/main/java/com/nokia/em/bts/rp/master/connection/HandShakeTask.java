/*
 * Background handshake step of a ConnectAttempt: starts the connection's ConnectThread, hands the
 * shared handshake record to the handshake listeners, then reports the BTS as connected.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class HandShakeTask extends BackgroundTask {
    final HandShakeInformation handShakeInformation;
    final ConnectAttempt attempt;
    HandShakeTask(ConnectAttempt connectAttempt, HandShakeInformation information) {
        super();
        attempt = connectAttempt;
        handShakeInformation = information;
    }

    @Override
    protected Object construct() {
        attempt.connection.startConnectThread();

        attempt.connection.processHandShakeInfo(handShakeInformation);
        // This also resets timeOffset to 0 and clears timeOffsetSet.
        attempt.connection.notifyListenersConnected();

        return null;
    }
}
