/*
 * Example: stands in for the platform that loads this code. It starts the Service, makes the
 * controllers on the connection, and saves the snapshot savers they register; one subcommand a job.
 */
package com.nokia.em.bts.rp.master.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.BasicConfigurator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmControlListener;
import com.nokia.em.bts.rp.master.alarm.AlarmController;
import com.nokia.em.bts.rp.master.alarm.AlarmListener;
import com.nokia.em.bts.rp.master.connection.BtsStandIn;
import com.nokia.em.bts.rp.master.connection.ConnectionInfoListener;
import com.nokia.em.bts.rp.master.connection.HandShakeListener;
import com.nokia.em.bts.rp.master.connection.ServerResponse;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferClient;
import com.nokia.em.bts.rp.master.filetransfer.TransferException;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.message.XmlMessageParser;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProgress;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotContext;

/**
 * Holds only static members; main runs one subcommand each run, and every helper builds the
 * connection, controller or client it needs.
 */
public final class Example {

    /**
     * The argument order matches the indices main reads; ftp-get takes no port and sets none.
     */
    private static final String USAGE = "usage: connect | alarms FILE LEVEL | offline DIR | snapshot PATH | parse FILE"
            + " | ftp-list HOST PORT USER PASSWORD DIR | ftp-get HOST USER PASSWORD REMOTE LOCAL";

    public static void main(String[] args) throws Exception {
        // Adds a console appender to the log4j root logger, so library logging, such as
        // DefaultTransferListener's debug lines, is printed.
        BasicConfigurator.configure();
        // With no arguments the empty string reaches default and the usage is printed; a known
        // subcommand with too few arguments throws ArrayIndexOutOfBoundsException, and a
        // non-numeric LEVEL or PORT throws NumberFormatException from parseInt.
        switch (args.length == 0 ? "" : args[0]) {
            case "connect":
                connect();
                break;
            case "alarms":
                alarms(args[1], Integer.parseInt(args[2]));
                break;
            case "offline":
                offline(args[1]);
                break;
            case "snapshot":
                snapshot(args[1]);
                break;
            case "parse":
                parse(args[1]);
                break;
            case "ftp-list":
                ftpList(args[1], Integer.parseInt(args[2]), args[3], args[4], args[5]);
                break;
            case "ftp-get":
                ftpGet(args[1], args[2], args[3], args[4], args[5]);
                break;
            default:
                System.out.println(USAGE);
        }
    }

    /**
     * start is called before the connection is returned, so callers get a started connection.
     */
    private static SnapshotBTSConnectionImpl startConnection() {
        SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
        connection.start();
        return connection;
    }

    private static void connect() throws InterruptedException {
        SnapshotBTSConnectionImpl connection = startConnection();
        // Counted down by btsConnected, so the main thread can wait for the first connect.
        final CountDownLatch connected = new CountDownLatch(1);
        connection.addConnectionInfoListener(new ConnectionInfoListener() {
            public void btsConnected() {
                System.out.println("BTS connected");
                connected.countDown();
            }

            public void btsDisconnected() {
                System.out.println("BTS disconnected");
            }
        });
        connection.addHandShakeListener(new HandShakeListener() {
            public void onStateChanged(int state) {
                System.out.println("handshake state " + state);
            }

            public void onIdsChanged(int btsId, int appId) {
                System.out.println("handshake ids " + btsId + " " + appId);
            }

            public void onTimesChanged(int timeStamp, int instanceId) {
                System.out.println("handshake times " + timeStamp + " " + instanceId);
            }

            public void onInfo(String info) {
                System.out.println("handshake info '" + info + "'");
            }
        });
        // Prints whatever time zone it is given, null included.
        connection.addTimeZoneChangeListener(timeZone -> System.out.println("time zone " + timeZone));
        connection.connect("localhost", 0);
        // await returns false after ten seconds without btsConnected; the result is ignored, so
        // disconnect runs either way.
        connected.await(10, TimeUnit.SECONDS);
        connection.disconnect();
        System.out.println("connected after disconnect: " + connection.isBTSConnected());
    }

    /**
     * Shared by the alarms and offline subcommands to print each alarm the controller reports.
     */
    private static final AlarmListener PRINT_ALARM = alarm -> System.out.println("alarm received: " + describe(alarm));

    /**
     * Example: level 2, name LinkDown, site S1 gives "level 2, LinkDown at S1".
     */
    private static String describe(Alarm alarm) {
        return "level " + alarm.getLevel() + ", " + alarm.getAlarmName() + " at " + alarm.getSource().getSite();
    }

    /**
     * Counts the latch down on failure or completion but not on start, so a waiter is released
     * once control has ended in either way.
     */
    private static AlarmControlListener printControl(final CountDownLatch done) {
        return new AlarmControlListener() {
            public void controlStarted() {
                System.out.println("alarm control started");
            }

            public void controlFailed(int code) {
                System.out.println("alarm control failed: " + code);
                done.countDown();
            }

            public void controlCompleted(int code) {
                System.out.println("alarm control completed: " + code);
                done.countDown();
            }
        };
    }

    private static void alarms(String file, int level) throws InterruptedException {
        // A null result means the file could not be loaded; the method then prints and returns
        // before any controller is made.
        Element root = CompressedFileUtils.loadXmlFileQuietly(file);
        if (root == null) {
            System.out.println("cannot read " + file);
            return;
        }
        List<Node> alarms = new ArrayList<Node>();
        NodeList children = root.getChildNodes();
        // Only element children are kept, so whitespace and comments between alarm elements don't
        // become alarms; the kept nodes reach BtsStandIn in document order.
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                alarms.add(children.item(i));
            }
        }
        AlarmController controller = new AlarmController(new BtsStandIn(alarms, 0));
        controller.addListener(PRINT_ALARM);
        CountDownLatch done = new CountDownLatch(1);
        controller.startControl(printControl(done));
        // Waits up to 40 seconds for controlFailed or controlCompleted; on timeout it carries on
        // and prints whatever alarms have been kept by then.
        done.await(40, TimeUnit.SECONDS);
        System.out.println(controller.getAlarms().size() + " alarms kept");
        // getAlarmsByCode returns a raw Vector, so each element is cast to Alarm for describe.
        for (Object alarm : controller.getAlarmsByCode(level)) {
            System.out.println("level " + level + ": " + describe((Alarm) alarm));
        }
        System.out.println("refresh requested");
        // Called after the counts are printed, so alarms it brings are not in them.
        controller.requestAlarmRefresh();
    }

    private static void offline(String dir) {
        // Environment.isOfflineMode and getBaseUrl read these system properties on each call, so
        // they are set before the connection and controller are made.
        System.setProperty(Environment.OFFLINE_MODE, "true");
        System.setProperty(Environment.BASE_DIR, dir);
        AlarmController controller = new AlarmController(startConnection());
        controller.addListener(PRINT_ALARM);
        // The latch is never awaited: the method returns once startControl does, and the listener
        // prints whatever comes later.
        controller.startControl(printControl(new CountDownLatch(1)));
    }

    private static void snapshot(final String path) throws Exception {
        // The controller is made only for its side effects; the savers looped over next are those
        // in Environment's list, which is empty unless a saver was registered.
        new AlarmController(startConnection());
        // A relative path is resolved against the working directory before it becomes a file: URL.
        String url = new File(path).toURI().toURL().toString();
        // The list is a CopyOnWriteArrayList, so the loop sees the savers present when it began
        // even if one is registered or cleared meanwhile; with none, nothing is saved or printed.
        for (SnapshotSaver saver : Environment.getSnapshotSavers()) {
            saver.save(url, new SnapshotContext() {
            }, new SnapshotProgress() {
                public void startTask(String name, int steps, int timeoutMs, boolean localisationRequired) {
                    System.out.println("snapshot task started, timeout " + timeoutMs + " ms");
                }

                public void taskFinished(SnapshotSaver finished) {
                    // File.length gives 0 when nothing exists at the path.
                    System.out.println("snapshot saved to " + path + ": " + new File(path).length() + " bytes");
                }

                public void taskCancelled(SnapshotSaver cancelled) {
                    System.out.println("snapshot cancelled");
                }
            });
        }
    }

    private static void parse(String file) throws Exception {
        // The bytes are decoded with the platform's default charset.
        String body = new String(Files.readAllBytes(Paths.get(file)));
        try {
            // The body is wrapped as a reply with response code 200, the form XmlMessageParser
            // takes.
            Message message = new XmlMessageParser().parse(new ServerResponse(200, body));
            // A null result prints "no message"; otherwise the class name and describe are
            // printed, and for BaseMessage subclasses describe is the content text.
            System.out.println(message == null ? "no message" : message.getClass().getSimpleName() + ": " + message.describe());
        } catch (InstantiationException e) {
            System.out.println("cannot parse: " + e.getMessage());
        }
    }

    private static FileEntry entry(String host, String user, String password) {
        FileEntry entry = new FileEntry();
        entry.setHost(host);
        entry.setUser(user);
        // FileEntry keeps the password as a char array.
        entry.setPassword(password.toCharArray());
        return entry;
    }

    private static void ftpList(String host, int port, String user, String password, String dir) throws Exception {
        // The port is set through a static call before the client is built.
        FileTransferClient.setPort(port);
        FileTransferClient client = new FileTransferClient(entry(host, user, password));
        client.connect();
        // Each listed element is printed through its toString.
        for (Object name : client.listFiles(dir)) {
            System.out.println(name);
        }
        client.disconnect();
    }

    private static void ftpGet(String host, String user, String password, String remote, String local) {
        FileEntry entry = entry(host, user, password);
        // Example: "logs/a.txt" gives path "logs" and name "a.txt"; "a.txt" has no slash, so the
        // path is null and the name is the whole string; "/a.txt" gives an empty path, which
        // getFileName treats like no path.
        int slash = remote.lastIndexOf('/');
        entry.setPath(slash < 0 ? null : remote.substring(0, slash));
        entry.setName(remote.substring(slash + 1));
        try {
            System.out.println("saved " + new FileTransferClient(entry).downloadTo(local));
        } catch (TransferException e) {
            // Reports how many bytes reached local before the failure, 0 if the file was never
            // created.
            System.out.println("transfer failed: " + e.getMessage() + "; " + new File(local).length() + " bytes on disk");
        }
    }
}
