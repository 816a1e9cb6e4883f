package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferManager;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.plugin.service.Service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * BTS connection implementation to support BTS connection-less operation.
 * It doesn't provide socket connection to the BTS. The time settings are loaded from a snapshot file.
 */
public class SnapshotBTSConnectionImpl implements BtsConnection, Service {
    @Override
    public int getBTSId () {
        return btsId;
    }

    boolean connected = false;
    private int btsId = -1;
    private int sessionId = -1;
    private Vector connectionInfoListeners = new Vector();
    private long timeOffset;
    private long timeDiff1900Century;
    boolean timeOffsetSet = true;
    TimeZoneChangeListener timeZoneListener;
    Logger logger;
    TimeZone timeZone;
    private Vector handShakeListeners;

    public SnapshotBTSConnectionImpl() {
        super();
    }

    public SnapshotBTSConnectionImpl(final TimeZoneChangeListener timeZoneListener) {
        this();
        this.timeZoneListener = timeZoneListener;
    }

    private void loadTimeSnapshot() {
        String fileName = Environment.getHomeDirectory()
                                     .getFile() + Environment.fileSeparator + s(3) + Environment.fileSeparator + s(4) +
            s(7);
        BufferedReader reader = null;

        try {
            File src = new File(fileName);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
            String line = reader.readLine();
            timeDiff1900Century = Long.parseLong(line);
            line = reader.readLine();
            timeOffsetSet = Boolean.valueOf(line);
            line = reader.readLine();
            timeZone = TimeZone.getTimeZone(line);
        } catch (FileNotFoundException exc) {
            logger.debug(s(2));
            timeDiff1900Century = 0;
        } catch (NumberFormatException numExc) {
            logger.error(s(5), numExc);
        } catch (Exception exc) {
            logger.error(s(6), exc);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioExc) {
            }
        }
    }
    final void startConnectThread() {
        (new ConnectThread(this)).start();
    }

    final void notifyListenersDisconnected() {
        boolean singleShot = LoopFlags.stopEarly;
        Vector vect;

        synchronized (this) {
            vect = (Vector) connectionInfoListeners.clone();
        }

        final int size = vect.size();

        if (size != 0) {
            for (int i = 0; i < size; ++i) {
                ConnectionInfoListener connListener = (ConnectionInfoListener) vect.elementAt(i);
                connListener.btsDisconnected();

                if (singleShot) {
                    break;
                }
            }
        }
    }

    final void notifyListenersConnected() {
        boolean singleShot = LoopFlags.stopEarly;

        timeOffsetSet = false;
        timeOffset = 0;

        Vector vect;

        synchronized (this) {
            vect = (Vector) connectionInfoListeners.clone();
        }

        int size = vect.size();

        for (int i = 0; i < size; ++i) {
            ConnectionInfoListener connListener = (ConnectionInfoListener) vect.elementAt(i);
            connListener.btsConnected();

            if (singleShot) {
                break;
            }
        }
    }
    private  final static String [] lookupStrings;
    private static final String s(int i) {
        return lookupStrings[i];
    }

    /**
     * Passes the handshake information received on connect to the registered handshake listeners.
     */
    final void processHandShakeInfo(final HandShakeInformation handShakeInformation) {
        boolean singleShot = LoopFlags.stopEarly;
        int btsId = -1;
        int appId = -1;
        int timeStamp = -1;
        int rpInstId = -1;
        boolean parsingError = false;

        try {
            btsId = Integer.parseInt(handShakeInformation.getFirstId());
            appId = Integer.parseInt("");
            timeStamp = Integer.parseInt(handShakeInformation.getSecondId());
            rpInstId = Integer.parseInt("");
        } catch (NumberFormatException numExc) {
            parsingError = true;
        }

        for (int i = 0; i < handShakeListeners.size(); i++) {
            final HandShakeListener listener = (HandShakeListener) handShakeListeners.elementAt(i);

            handled: {
                if (!handShakeInformation.isValid()) {
                    listener.onStateChanged(2);

                    if (!singleShot) {
                        break handled;
                    }
                }

                if (parsingError) {
                    listener.onStateChanged(1);

                    if (!singleShot) {
                        break handled;
                    }
                }

                if (timeStamp != rpInstId) {
                    if (btsId != appId) {
                        listener.onIdsChanged(btsId, appId);

                        if (!singleShot) {
                            break handled;
                        }
                    }

                    listener.onTimesChanged(timeStamp, rpInstId);

                    if (!singleShot) {
                        break handled;
                    }
                }

                if (btsId != appId) {
                    listener.onIdsChanged(btsId, appId);
                }
            }

            listener.onInfo(handShakeInformation.getPayload());

            if (singleShot) {
                break;
            }
        }
    }

    //-----------------Additional functions------------------------------------------------------
    @Override
    public void destroy() {
    }
    @Override
    public void setBTSId(final int btsId) {
        this.btsId = btsId;
    }
    @Override
    public int getSessionId() {
        return sessionId;
    }
    @Override
    public void setSessionId(final int sessionId) {
        this.sessionId = sessionId;
    }

    // ------------------------------------------------- BtsConnection interface implementation------------------------------------------------------------------------------
    /**
     * adds a HandShakeListener to the listeners this implementation keeps for handshake events.
     *
     * @param l HandShakeListener to add
     */
    @Override
    public final void addHandShakeListener(final HandShakeListener l) {
        if (!handShakeListeners.contains(l) && (l != null)) {
            handShakeListeners.addElement(l);
        }
    }

    /**
     * removes a HandShakeListener from the listeners this implementation keeps for handshake events.
     *
     * @param l HandShakeListener to remove.
     */
    @Override
    public final void removeHandShakeListener(final HandShakeListener l) {
        if (handShakeListeners.contains(l) && (l != null)) {
            handShakeListeners.removeElement(l);
        }
    }

    /**
     * Returns BTS time offset value.
     *
     * @return Time offset.
     */
    @Override
    public final long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Returns difference to A.D. 1900.
     *
     * @return Difference to A.D. 1900.
     */
    @Override
    public final long getTimeDiff1900Century() {
        return timeDiff1900Century;
    }

    /**
     * Returns info if BTS time offset is set or not.
     * True - offset is set.
     * False - offset not set.
     *
     * @return Information does BTS time offset is set or not.
     */
    @Override
    public final boolean isTimeOffsetSet() {
        return timeOffsetSet;
    }

    /**
     * A function to implement contract of BTSConnection. Nothing is sent; an error naming the class of the
     * message is logged.
     * @param message message that is not sent
     * @return it always return true
     */
    @Override
    public boolean sendToBTS(final Message message) {
        logger.error(s(8) + message.getClass());

        return true;
    }

    @Override
    public Message receiveFromBTS(int type) {
        logger.error(s(0));

        return null;
    }

    @Override
    public Message receiveFromBTS(int type, long timeout) {
        logger.error(s(9));

        return null;
    }

    @Override
    public void addMessageFactory(MessageFactory factory) {
    }

    @Override
    public int createScenario() {
        return 0;
    }
    @Override
    public void createScenario(int scenarioId) {
    }
    @Override
    public int createScenario(boolean f) {
        return 0;
    }
    @Override
    public void createScenario(int scenarioId, boolean f) {
    }
    @Override
    public void deleteScenario(int scenarioId) {
    }

    /**
    * terminates the connection between master side and the BTS.
    */
    @Override
    public void disconnect() {
        synchronized (this) {
            connected = false;
            this.notify();
        }
    }

    /**
     * Performs removal of temporary files. Files which are older than argument will be removed.
     * A value below 1 uses an age of 4 seconds.
     * @param filesOlderThanMillis files with age older than this number will be removed
     *
     */
    @Override
    public void deleteTempFiles(final long filesOlderThanMillis) {
        if (filesOlderThanMillis < 1) {
            FileTransferManager.getInstance().removeOlderThan(4 * 1000L);

            if (!LoopFlags.stopEarly) {
                return;
            }
        }

        FileTransferManager.getInstance().removeOlderThan(filesOlderThanMillis);
    }

    public void setAuthEnableBlockOn() {
    }

    public void setAuthEnableBlockOff() {
    }

    /**
     *Simulates re-establishing the connection by notifying the listeners that the BTS is connected.
     */
    @Override
    public void reEstablishConnection() {
        notifyListenersConnected();
    }

    @Override
    public void subscribeNotification(final ConnectionListener connListener) {
    }

    @Override
    public void unsubscribeNotification(final ConnectionListener connListener) {
    }

    /**
     * Returns connection state
     * @return true if connection with the BTS is established. In other case returns false.
     */
    @Override
    public final boolean isBTSConnected() {
        return connected;
    }

    /**
     * Returns local IP address.
     * @return local IP address.
     */
    @Override
    public String getLocalIPAddress() {
        return s(1);
    }

    /**
     * Interrupts a scenario. Does nothing in this implementation.
     * @param scenarioId Scenario ID
     */
    @Override
    public void interruptScenario(int scenarioId) {
    }

    /**
     * Returns an empty scenario.
     * @param scenarioId Scenario ID
     * @return scenario object
     */
    @Override
    public Scenario getScenario(int scenarioId) {
        return new Scenario(0, false);
    }

    /**
     * initiate a connection with the BTS
     * @param address Address to use.
     * @param port Port to use.
     */

    @Override
    public void connect(final String address, final int port) {
        (new ConnectAttempt(this)).start();
    }

    /**
     * adding a listener to receive connect and disconnect notifications. The listener is told the current
     * connection state at once.
     * @param connListener ConnectionInfoListener type argument
     */
     @Override
     public void addConnectionInfoListener(final ConnectionInfoListener connListener) {
         if (!connectionInfoListeners.contains(connListener) && (null != connListener)) {
             connectionInfoListeners.addElement(connListener);

             if (isBTSConnected()) {
                 connListener.btsConnected();

                 if (!LoopFlags.stopEarly) {
                     return;
                 }
             }

             connListener.btsDisconnected();
         }
     }

    /**
     * removing the listener that was receiving connect and disconnect notifications.
     * @param connListener ConnectionInfoListener type argument
     */
    @Override
    public void removeConnectionInfoListener(final ConnectionInfoListener connListener) {
        if (connListener != null) {
            if (connectionInfoListeners.contains(connListener)) {
                connectionInfoListeners.removeElement(connListener);
            }
        }
    }

    /**
    * Terminates session; not needed by the snapshot implementation.
    */
    public void endSession() {
    }
    /**
     * set listener to TimeZone change
     * @param timezoneListener instance of class that implement TimeZoneChangeListener
     */
    @Override
    public void addTimeZoneChangeListener(TimeZoneChangeListener timezoneListener) {
        this.timeZoneListener = timezoneListener;
    }

    public void start() {
        logger = Logger.getLogger(getClass());

        connectionInfoListeners = new Vector();
        handShakeListeners = new Vector();

        loadTimeSnapshot();
    }

    public void stop() {
    }

    @Override
    public FileTransferFactory getFileTransferFactory() {
        return null;
    }

    /**
     * Returns information about time messages are received.
     *
     * @return true - time messages are expected, otherwise return false.
     */
    @Override
    public boolean isNtpTimeExpected() {
        return true;
    }

    @Override
    public boolean isSecureConnection() {
        return true;
    }

    @Override
    public void setWriteAccess(boolean hasWriteAccess) {
    }

    @Override
    public boolean hasWriteAccess() {
        return true;
    }

    @Override
    public void clearPreviousResponse(int messageType) {
    }

static {
    // the lookup strings are stored XOR-encoded
    String[] encryptedLookupStrings = { "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 85, 89, 101, 121, 118 };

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
}
