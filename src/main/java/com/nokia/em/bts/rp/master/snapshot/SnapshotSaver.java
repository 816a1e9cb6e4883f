package com.nokia.em.bts.rp.master.snapshot;

import java.util.Collection;

import com.nokia.em.poseidon.services.snapshot.context.SnapshotContext;

/**
 * Saves its part of a snapshot when the platform takes one.
 */
public interface SnapshotSaver {

    Collection getSavingTasks(SnapshotContext context);

    boolean isLocalisationRequired();

    /**
     * Saves the part where url points, telling progress its start and finish.
     */
    void save(String url, SnapshotContext context, SnapshotProgress progress);

    void cancel(SnapshotProgress progress);

    int getSavingPriority();

    void stopProcess(int applicationId);
}
