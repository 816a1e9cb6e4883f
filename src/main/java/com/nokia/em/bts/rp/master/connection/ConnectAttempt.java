/*
 * Runs one connection attempt of a SnapshotBTSConnectionImpl in the background. construct flags
 * the connection as connected, starts a HandShakeTask with an invalid handshake record, then waits
 * on the connection's monitor until disconnect clears the flag and notifies. If setup throws, it
 * clears the flag, logs and calls reEstablishConnection. finished removes temp files, clears
 * environment temp state and reports disconnection, but only while the flag is still set.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ConnectAttempt extends BackgroundTask {
    final SnapshotBTSConnectionImpl connection;
    ConnectAttempt(SnapshotBTSConnectionImpl connection) {
        super();
        this.connection = connection;
    }

    @Override
    protected Object construct() {
        // Read once, so when stopEarly is set the wait below ends after its first wake-up.
        boolean singleShot = LoopFlags.stopEarly;

        try {
            HandShakeInformation handShakeInformation = new HandShakeInformation();
            // Marked invalid, so processHandShakeInfo sends state 2 to each handshake listener.
            handShakeInformation.setValid(false);
            handShakeInformation.setPayload("");
            handShakeInformation.setFirstId("");

            connection.connected = true;

            connection.logger.debug(s(2));
            (new HandShakeTask(this, handShakeInformation)).start();

            // wait needs this monitor; disconnect takes the same lock, clears connected and calls
            // notify.
            synchronized (connection) {
                try {
                    // The flag is rechecked after each wake-up, so a spurious wake-up keeps
                    // waiting.
                    while (connection.connected) {
                        connection.wait();

                        if (singleShot) {
                            break;
                        }
                    }
                } catch (Exception exc) {
                    connection.logger.debug(s(5), exc);
                }
            }

            connection.logger.debug(s(3));
        } catch (Exception exc) {
            connection.connected = false;
            connection.logger.error(s(4), exc);
            connection.reEstablishConnection();
        }

        return true;
    }
    private static final String[] lookupStrings;
    private static final String s(int index) {return lookupStrings[index];}
    static {
        // the lookup strings are stored XOR-encoded
        String[] encryptedLookupStrings = { "", "", "", "", "", "" };
        int[] key = { 10, 96, 78, 38, 35 };

        char[] encryptedString;
        for (int i = 0; i < encryptedLookupStrings.length; i++) {
            encryptedString = encryptedLookupStrings[i].toCharArray();
            int pos = 0;

            for (; pos < encryptedString.length; pos++) {
                encryptedString[pos] = (char) (encryptedString[pos] ^ (char) key[pos % 5]);
            }

            encryptedLookupStrings[i] = new String(encryptedString).intern();
        }
        lookupStrings = encryptedLookupStrings;
    }

    @Override
    protected void finished() {
        if (connection.isBTSConnected()) {
            // Removes transfer files older than 4000 ms.
            connection.deleteTempFiles(4 * 1000);
            connection.logger.debug(s(0));
            connection.logger.debug(s(1));
            Environment.clearTempState();
            connection.notifyListenersDisconnected();
            connection.connected = false;
        }
    }

}
