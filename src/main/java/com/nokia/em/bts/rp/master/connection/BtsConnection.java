/*
 * Declares what the master side needs from a BTS connection: ids, listeners for handshake,
 * connection, notification and time zone events, message exchange keyed by scenario id, connect
 * and disconnect, temp files, file transfer and write access. A message goes out with sendToBTS,
 * and its replies are read back with receiveFromBTS for the scenario id, with or without a
 * timeout.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

/**
 * The connection of the master side to a BTS.
 */
public interface BtsConnection {

    int getBTSId();

    void setBTSId(int btsId);

    int getSessionId();

    void setSessionId(int sessionId);

    void addHandShakeListener(HandShakeListener l);

    void removeHandShakeListener(HandShakeListener l);

    long getTimeOffset();

    long getTimeDiff1900Century();

    boolean isTimeOffsetSet();

    boolean sendToBTS(Message message);

    /**
     * @return the next reply on the scenario, or null
     */
    Message receiveFromBTS(int scenarioId);

    /**
     * @return the next reply on the scenario, or null if none comes within the timeout
     */
    Message receiveFromBTS(int scenarioId, long timeoutMs);

    void addMessageFactory(MessageFactory factory);

    int createScenario();

    void createScenario(int scenarioId);

    int createScenario(boolean f);

    void createScenario(int scenarioId, boolean f);

    void deleteScenario(int scenarioId);

    void interruptScenario(int scenarioId);

    Scenario getScenario(int scenarioId);

    void clearPreviousResponse(int messageType);

    void connect(String address, int port);

    void disconnect();

    void reEstablishConnection();

    boolean isBTSConnected();

    /**
     * The argument is an age in milliseconds, as its name says.
     */
    void deleteTempFiles(long filesOlderThanMillis);

    /**
     * Takes a ConnectionListener, which is told of each notification the BTS sends; connect and
     * disconnect events go to ConnectionInfoListener through addConnectionInfoListener instead.
     */
    void subscribeNotification(ConnectionListener connListener);

    void unsubscribeNotification(ConnectionListener connListener);

    void addConnectionInfoListener(ConnectionInfoListener connListener);

    void removeConnectionInfoListener(ConnectionInfoListener connListener);

    void addTimeZoneChangeListener(TimeZoneChangeListener timezoneListener);

    String getLocalIPAddress();

    FileTransferFactory getFileTransferFactory();

    boolean isNtpTimeExpected();

    boolean isSecureConnection();

    void setWriteAccess(boolean hasWriteAccess);

    boolean hasWriteAccess();
}
