/*
 * Starts one Apache FtpServer for the whole class on the loopback address, with user bts whose
 * home directory holds logs/report.txt, and points FileTransferClient's static port at the same
 * free port. The tests then list that directory, download the report, try a wrong password and a
 * client without settings, and try the temporary-file downloads. The server is stopped after the
 * last test of the class.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs an FTP server on a free port of this machine, the port the client is set to. */
public class FileTransferClientTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final byte[] REPORT = "line 1\nline 2\n".getBytes();
    private static FtpServer server;
    private static int freePort;

    @BeforeClass
    public static void startServer() throws Exception {
        File home = folder.newFolder("home");
        // newFolder("home", "logs") creates logs inside home, so the report sits at
        // /logs/report.txt as seen from the user's home.
        Files.write(new File(folder.newFolder("home", "logs"), "report.txt").toPath(), REPORT);
        // Binding port 0 makes the system pick a free port; the socket is closed at once so the
        // FTP listener can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        // The port is static, so every client made in this JVM from here on uses it.
        FileTransferClient.setPort(freePort);
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(freePort);
        // in place of the factory's own "default" listener, on port 21
        serverFactory.addListener("default", listener.createListener());
        // Created without a properties file, the manager keeps user bts only in memory.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("bts");
        user.setPassword("secret");
        // The home directory is the FTP root for this user, so the path /logs resolves to
        // home/logs.
        user.setHomeDirectory(home.getPath());
        users.save(user);
        serverFactory.setUserManager(users);
        server = serverFactory.createServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Only the password "secret" matches the user saved above, so any other password makes the
     * login fail.
     */
    private static FileEntry entry(String password) {
        FileEntry entry = new FileEntry();
        entry.setHost("127.0.0.1");
        entry.setUser("bts");
        entry.setPassword(password.toCharArray());
        entry.setPath("/logs");
        entry.setName("report.txt");
        return entry;
    }

    @Test
    public void listFilesListsWhatTheServerHolds() throws Exception {
        FileTransferClient client = new FileTransferClient(entry("secret"));
        client.connect();
        // The result is copied into a list so it compares by its elements against the expected
        // list.
        assertEquals(Arrays.asList("report.txt"), new ArrayList<Object>(client.listFiles("/logs")));
        client.disconnect();
    }

    @Test
    public void downloadToWritesTheFileThenFailsOnTheEmptyExpectedReplyCode() throws Exception {
        File local = new File(folder.getRoot(), "report.copy");
        final List<String> told = new ArrayList<String>();
        try {
            // The listener is told the path and name joined as /logs/report.txt, and the whole
            // file is copied, yet the call is expected to end in a TransferException.
            new FileTransferClient(entry("secret")).downloadTo(local.getPath(), new DefaultTransferListener() {
                @Override
                public void fileTransferStarted(String fileName, long size) {
                    told.add(fileName);
                }
            });
            fail();
        } catch (TransferException expected) {
            // The exception message begins with the server's reply 226, which FTP sends when a
            // data transfer completes.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("226"));
        }
        assertEquals(Arrays.asList("/logs/report.txt"), told);
        assertArrayEquals(REPORT, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void refusedLoginAndMissingSettingsGiveTransferException() {
        // A wrong password and a client built with no settings must both end in a
        // TransferException, not some other exception.
        for (FileTransferClient client : new FileTransferClient[] {new FileTransferClient(entry("wrong")),
                new FileTransferClient()}) {
            try {
                client.downloadTo(new File(folder.getRoot(), "never").getPath());
                fail();
            } catch (TransferException expected) {
            }
        }
    }

    @Test
    public void tempFileDownloadsFailOnTheEmptyPrefix() throws Exception {
        FileTransferClient client = new FileTransferClient(entry("secret"));
        try {
            // Both downloads to temporary files are expected to throw IllegalArgumentException
            // before any transfer.
            client.downloadToTempFile();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            client.downloadFiles(new String[] {"/logs/report.txt"}, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
