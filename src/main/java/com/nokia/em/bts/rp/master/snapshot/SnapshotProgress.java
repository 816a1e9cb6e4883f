package com.nokia.em.bts.rp.master.snapshot;

/**
 * Told how the saving of a snapshot goes; handed in by the platform's snapshot service.
 */
public interface SnapshotProgress {

    void startTask(String name, int steps, int timeoutMs, boolean localisationRequired);

    void taskFinished(SnapshotSaver saver);

    void taskCancelled(SnapshotSaver saver);
}
