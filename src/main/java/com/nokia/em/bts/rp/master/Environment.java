package com.nokia.em.bts.rp.master;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;

/**
 * Settings of the running tool, read from Java system properties, and the snapshot savers
 * registered for the current connection.
 */
public final class Environment {

    /** True when the tool works without a BTS, on saved data. */
    public static final String OFFLINE_MODE = "bts.offline";
    /** Directory of the saved data; the home directory when not set. */
    public static final String BASE_DIR = "bts.baseDir";
    /** Home directory of the tool; the user's home when not set. */
    public static final String HOME_DIR = "bts.homeDir";

    public static final String fileSeparator = File.separator;

    private static final List<SnapshotSaver> snapshotSavers = new CopyOnWriteArrayList<SnapshotSaver>();

    private Environment() {
    }

    public static boolean isOfflineMode() {
        return Boolean.getBoolean(OFFLINE_MODE);
    }

    public static URL getBaseUrl() {
        return toUrl(System.getProperty(BASE_DIR, getHomeDirectory().getFile()));
    }

    public static URL getHomeDirectory() {
        return toUrl(System.getProperty(HOME_DIR, System.getProperty("user.home")));
    }

    private static URL toUrl(String directory) {
        try {
            return new File(directory).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(directory, e);
        }
    }

    public static void registerSnapshotSaver(SnapshotSaver saver) {
        snapshotSavers.add(saver);
    }

    /**
     * @return the savers the platform calls to save a snapshot
     */
    public static List<SnapshotSaver> getSnapshotSavers() {
        return snapshotSavers;
    }

    /**
     * Forgets what was kept for the connection that ended: its snapshot savers.
     */
    public static void clearTempState() {
        snapshotSavers.clear();
    }
}
