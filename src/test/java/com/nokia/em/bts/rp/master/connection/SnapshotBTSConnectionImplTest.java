/*
 * Checks SnapshotBTSConnectionImpl: listener calls on connect, the connect thread ending on
 * disconnect, and removal of registered temporary files by age. Callbacks go into an Events queue
 * and are compared in order, with time zone changes in a queue of their own. The home directory
 * property set for the connect test is cleared after each test.
 */
package com.nokia.em.bts.rp.master.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.Events;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferManager;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

public class SnapshotBTSConnectionImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Events events = new Events();

    @After
    public void clearSettings() {
        // The property is JVM-wide; clearing it keeps the temporary folder, which is removed after
        // the test, from reaching later tests.
        System.clearProperty(Environment.HOME_DIR);
    }


    @Test
    public void connectTellsTheListenersAndDisconnectEndsTheAttempt() throws Exception {
        System.setProperty(Environment.HOME_DIR, folder.getRoot().getPath());
        SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
        connection.start();
        connection.addConnectionInfoListener(new ConnectionInfoListener() {
            public void btsConnected() {
                events.add("connected");
            }

            public void btsDisconnected() {
                events.add("disconnected");
            }
        });
        // A newly added connection-info listener is told "disconnected" straight away, before any
        // connect.
        assertEquals(Arrays.asList("disconnected"), events.next(1));
        connection.addHandShakeListener(new HandShakeListener() {
            public void onStateChanged(int state) {
                events.add("state " + state);
            }

            public void onIdsChanged(int btsId, int appId) {
                events.add("ids");
            }

            public void onTimesChanged(int timeStamp, int instanceId) {
                events.add("times");
            }

            public void onInfo(String info) {
                events.add("info " + info);
            }
        });
        final Events timeZones = new Events();
        connection.addTimeZoneChangeListener(new TimeZoneChangeListener() {
            public void timeZoneChanged(TimeZone timeZone) {
                timeZones.add(String.valueOf(timeZone));
            }
        });

        // Connecting to localhost on port 0 is expected to report handshake state 2, an empty info
        // text and then "connected", in that order; the time zone listener is told null.
        connection.connect("localhost", 0);
        assertEquals(Arrays.asList("state 2", "info ", "connected"), events.next(3));
        assertEquals(Arrays.asList("null"), timeZones.next(1));
        assertTrue(connection.isBTSConnected());
        // The time difference reads 0 after this connect.
        assertEquals(0L, connection.getTimeDiff1900Century());

        Thread attempt = null;
        // Looks up the thread whose name is ConnectAttempt's class name; if more than one matches,
        // the last one seen is kept.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(ConnectAttempt.class.getName())) {
                attempt = thread;
            }
        }
        connection.disconnect();
        assertFalse(connection.isBTSConnected());
        // Waits up to 5 s for that thread, then requires it to have ended, so disconnect must stop
        // the connect attempt.
        attempt.join(5000);
        assertFalse(attempt.isAlive());
    }

    @Test
    public void deleteTempFilesRemovesTheOldOnes() throws Exception {
        // FileTransferManager is a shared instance, so the files registered here stay in it beyond
        // this connection.
        File old = folder.newFile("old.tmp");
        File recent = folder.newFile("recent.tmp");
        old.setLastModified(System.currentTimeMillis() - 10000);
        FileTransferManager.getInstance().addTempFile(old);
        FileTransferManager.getInstance().addTempFile(recent);
        SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
        // With argument 0, the file dated 10 s back is deleted and the one just created is kept.
        connection.deleteTempFiles(0);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        recent.setLastModified(System.currentTimeMillis() - 2000);
        // After the kept file is dated 2 s back, an argument of 1000 deletes it too.
        connection.deleteTempFiles(1000);
        assertFalse(recent.exists());
    }
}
