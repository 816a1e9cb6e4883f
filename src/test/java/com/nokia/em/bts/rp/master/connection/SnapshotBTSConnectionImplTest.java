package com.nokia.em.bts.rp.master.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferManager;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

public class SnapshotBTSConnectionImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @After
    public void clearSettings() {
        System.clearProperty(Environment.HOME_DIR);
    }

    private List<String> nextEvents(int count) throws InterruptedException {
        List<String> told = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String event = events.poll(5, TimeUnit.SECONDS);
            assertTrue("events so far: " + told, event != null);
            told.add(event);
        }
        return told;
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
        assertEquals(Arrays.asList("disconnected"), nextEvents(1));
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
        final BlockingQueue<String> timeZones = new LinkedBlockingQueue<String>();
        connection.addTimeZoneChangeListener(new TimeZoneChangeListener() {
            public void timeZoneChanged(TimeZone timeZone) {
                timeZones.add(String.valueOf(timeZone));
            }
        });

        connection.connect("localhost", 0);
        assertEquals(Arrays.asList("state 2", "info ", "connected"), nextEvents(3));
        assertEquals("null", timeZones.poll(5, TimeUnit.SECONDS));
        assertTrue(connection.isBTSConnected());
        assertEquals(0L, connection.getTimeDiff1900Century());

        Thread attempt = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(ConnectAttempt.class.getName())) {
                attempt = thread;
            }
        }
        connection.disconnect();
        assertFalse(connection.isBTSConnected());
        attempt.join(5000);
        assertFalse(attempt.isAlive());
    }

    @Test
    public void deleteTempFilesRemovesTheOldOnes() throws Exception {
        File old = folder.newFile("old.tmp");
        File recent = folder.newFile("recent.tmp");
        old.setLastModified(System.currentTimeMillis() - 10000);
        FileTransferManager.getInstance().addTempFile(old);
        FileTransferManager.getInstance().addTempFile(recent);
        SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
        connection.deleteTempFiles(0);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        recent.setLastModified(System.currentTimeMillis() - 2000);
        connection.deleteTempFiles(1000);
        assertFalse(recent.exists());
    }
}
