package com.nokia.em.bts.rp.master.connection;

/**
 * Started once a connection is made: tells the connection's time zone listener the time zone
 * of the time snapshot (null when it gave none).
 */
class ConnectThread extends Thread {

    private final SnapshotBTSConnectionImpl connection;

    ConnectThread(SnapshotBTSConnectionImpl connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.timeZoneListener != null) {
            connection.timeZoneListener.timeZoneChanged(connection.timeZone);
        }
    }
}
